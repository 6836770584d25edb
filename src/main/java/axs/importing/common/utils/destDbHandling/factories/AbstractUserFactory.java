/*
 * Contract for factories that each supply one concrete kind of SystemUserBean and report that
 * kind's class and a descriptive string.
 */
package axs.importing.common.utils.destDbHandling.factories;

import axs.wsm.beans.SystemUserBean;

public abstract class AbstractUserFactory {

    protected abstract SystemUserBean getUser();
    public abstract SystemUserBean createUser();
    public abstract Class getUserClass();
    public abstract String toString();

}
