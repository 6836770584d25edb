/*
 * Supplies VisitorBean objects: createUser delegates to getUser, which builds a bean lazily and
 * keeps it in a field for later calls.
 */
package axs.importing.common.utils.destDbHandling.factories;

import axs.wsm.beans.SystemUserBean;
import axs.wsm.beans.VisitorBean;

public class VisitorUserFactory extends AbstractUserFactory {

    private SystemUserBean bean = null;

    public VisitorUserFactory() {
    }

    public SystemUserBean createUser() {
        return getUser();
    }

    public Class getUserClass() {
        return VisitorBean.class;
    }

    public String toString() {
        return " factory for VisitorBean ";
    }

    protected SystemUserBean getUser() {
        // The bean is built only on the first call, so every later createUser returns that same
        // object, not a new one.
        if (bean == null) bean = new VisitorBean();

        return bean;
    }
}
