package nc.core.util.configs;

import java.util.UUID;

/**
 * Defaults shared by the services built on the base library.
 */
public final class Constants {

    /**
     * User UUID of a guest, used when the parameter "guestUuid" is not set.
     */
    public static final UUID defaultGuestUuid = UUID.fromString("00000000-0000-0000-0000-00000000000a");

    /**
     * Role UUID of a guest, used when the parameter "guestRoleUuid" is not set.
     */
    public static final UUID defaultGuestRoleUuid = UUID.fromString("00000000-0000-0000-0000-00000000000b");

    private Constants() {
    }
}
