package app.adapter;

import java.io.Serializable;

/**
 * A service of the home menu (the "ServiceStatus" extra): its name, whether it is enabled, its id, icon and
 * menu type.
 */
public final class ServiceStatus implements Serializable {
    public String name;
    public boolean status;
    public String serviceId;
    public String image;
    public String type;

    /** A menu entry the app makes itself (DMT, AePS, Refer & Earn, bank/UPI): no id, icon or menu type. */
    public ServiceStatus(String name, boolean status) {
        this(name, status, "", "", "");
    }

    public ServiceStatus(String name, boolean status, String serviceId, String image, String type) {
        this.name = name;
        this.status = status;
        this.serviceId = serviceId;
        this.image = image;
        this.type = type;
    }
}
