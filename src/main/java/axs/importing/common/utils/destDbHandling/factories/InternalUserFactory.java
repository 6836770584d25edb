/*
 * Supplies InternalUserBean objects: createUser delegates to getUser, which builds a bean lazily
 * and keeps it in a field for later calls.
 */
package axs.importing.common.utils.destDbHandling.factories;

import axs.wsm.beans.InternalUserBean;
import axs.wsm.beans.SystemUserBean;

public class InternalUserFactory extends AbstractUserFactory {

    private SystemUserBean bean = null;

    public InternalUserFactory() {
    }

    public SystemUserBean createUser() {
        return getUser();
    }

    public Class getUserClass() {
        return InternalUserBean.class;
    }

    public String toString() {
        return " factory for InternalUserBean ";
    }

    protected SystemUserBean getUser() {
        // The bean is built only on the first call, so every later createUser on this factory
        // returns that same object rather than a new one.
        if (bean == null) bean = new InternalUserBean();

        return bean;
    }


}
