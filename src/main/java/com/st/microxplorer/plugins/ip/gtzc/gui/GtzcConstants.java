/*
 * Holds the string keys, labels and lookup maps that the GTZC configuration GUI compares against:
 * memory protection controller prefixes and suffixes, attribute names, tab titles, peripheral
 * names, and the readable secure and privilege state words. Nearly all values are compile-time
 * constants. The three TZSC tab names are plain statics that stay null until their setters run.
 * The maps are filled by static initializer blocks when the class loads, and the class cannot be
 * instantiated.
 */
package com.st.microxplorer.plugins.ip.gtzc.gui;

import java.util.HashMap;
import java.util.Map;

public final class GtzcConstants {

    public static final String GTZC = "GTZC";
    public static final String GTZCS = "GTZC_S";
    public static final String GTZCNS = "GTZC_NS";

    public static final String DIALOG_BOX_MODE_MODIFICATION_TITLE = "WARNING";
    public static final String GTZC_ENABLE_MODENAME = "GTZC_Enable";
    public static final String TZSC_LOCK = "TZSC_Lock";
    public static final String UNLOCK = "UNLOCK";
    public static final String COMMA = ",";
    public static final String SEMICOLON = ";";

    public static final String STM32WL = "STM32WL";
    public static final String[] STM32WL_SECUREDIP_LIST = { "AES", "PKA", "RNG" };

    // Memory IP
    public static final String MPCWM_PREFIX = "MPCWM";
    public static final String MPCBB_PREFIX = "MPCBB";
    /**
     * Neither prefix starts with the other, so a name can begin with at most one of them, and the
     * order of this array does not change which prefix matches.
     */
    public static final String[] GTZC_MEMORY_PREFIX_LIST = { MPCWM_PREFIX, MPCBB_PREFIX };

    public static final String HEXA_PREFIX = "0x";

    public static final String AREA = "Area";
    public static final String UNDERSCORE = "_";

    // Memory IP common attribute
    public static final String NON_PRIVILEGE_AREA = "NonPrivilegeArea";
    public static final String NON_PRIVILEGE_WRITEABLE_AREA = "NonPrivilegeWriteableArea";
    public static final String START_SUFFIX = "Start";
    public static final String START_ADDRESS_SUFFIX = "Start_Address";
    public static final String SIZE_SUFFIX = "Size";
    /**
     * Start and Start_Address are separate entries because a name ending in Start_Address does not
     * end in Start, so an endsWith test against this array needs both.
     */
    public static final String[] GTZC_SUFFIX_LIST = { START_SUFFIX, START_ADDRESS_SUFFIX, SIZE_SUFFIX };

    // IP common attributes of GTZC
    public static final String SECURE_ATTRIBUTE = "Secure";
    public static final String PRIVILEGE_ATTRIBUTE = "Privilege";
    public static final String[] ATTRIBUTE_LIST = { SECURE_ATTRIBUTE, PRIVILEGE_ATTRIBUTE };

    // Parameters arrays attributes
    public static final String SECCONFIG_ARRAY_SUFFIX = "SecConfig_array";
    public static final String PRIVCONFIG_ARRAY_SUFFIX = "PrivConfig_array";
    public static final String LOCKCONFIG_ARRAY_SUFFIX = "LockConfig_array";

    // TABs
    public static final String SECURE_TAB_NAME = "Security Controller - Securable Peripherals";
    public static final String PRIVILEGE_TAB_NAME = "Security Controller - Privilegeable Peripherals";
    /**
     * Unlike the fixed tab titles above, the TZSC tab names are assigned at run time through the
     * setters below and stay null until then.
     */
    public static String TZSC_SECURE_TAB_NAME;
    public static String TZSC_PRIVILEGE_TAB_NAME;

    public static final String MPCWM_TAB_NAME = "Security Controller - Memory Protection Controller WaterMark";
    public static String TZSC_MPCWM_TAB_NAME;

    public static final String MPCBB_TAB_NAME = "Block-Based Memory Protection Controller";
    public static final String TZIC_TAB_NAME = "Illegal access Controller";

    public static final String CHOICE_SUFFIX = "Choice";
    public static final String SECURE_IP_CHOICE = "TZSC_Secure_IP_Choice";
    public static final String PRIVILEGE_IP_CHOICE = "TZSC_Privilege_IP_Choice";

    // IPs
    public static final String ADC1 = "ADC1";
    public static final String ADC2 = "ADC2";
    public static final String COMP1 = "COMP1";
    public static final String COMP2 = "COMP2";
    public static final String OPAMP1 = "OPAMP1";
    public static final String OPAMP2 = "OPAMP2";
    public static final String FSMC = "FSMC";
    public static final String FMC = "FMC";
    public static final String DCMI_PSSI = "DCMI/PSSI";
    public static final String DCMI = "DCMI";
    public static final String PSSI = "PSSI";
    public static final String OTG_FS = "OTG_FS";
    public static final String USB_OTG_FS = "USB_OTG_FS";
    public static final String OTG_HS = "OTG_HS";
    public static final String USB_OTG_HS = "USB_OTG_HS";
    public static final String DSI = "DSI";
    public static final String DSIHOST = "DSIHOST";

    // IP Secure state
    public static final String SECURE_STATE = "secured";
    public static final String NON_SECURE_STATE = "not secured";
    public static final String GTZC_TZSC_PERIPH_SEC = "GTZC_TZSC_PERIPH_SEC";
    public static final String GTZC_TZSC_PERIPH_NSEC = "GTZC_TZSC_PERIPH_NSEC";
    /**
     * Translates the TZSC peripheral code tokens into display words: GTZC_TZSC_PERIPH_SEC gives
     * secured and GTZC_TZSC_PERIPH_NSEC gives not secured, while get returns null for any other
     * key.
     */
    public static final Map<String, String> SECURE_COMMENT_VALUE_STATE = new HashMap<>();
    static {
        SECURE_COMMENT_VALUE_STATE.put(GTZC_TZSC_PERIPH_SEC, SECURE_STATE);
        SECURE_COMMENT_VALUE_STATE.put(GTZC_TZSC_PERIPH_NSEC, NON_SECURE_STATE);
    }

    public static final String GTZC_MPCBB_REGION_SEC = "GTZC_MPCBB_REGION_SEC";
    public static final String GTZC_MPCBB_REGION_NSEC = "GTZC_MPCBB_REGION_NSEC";

    public static final String ALL_SECURE_STATE = "by Individual Unsecuring from full Secured";
    public static final String ALL_NON_SECURE_STATE = "by Individual Securing from full Not Secured";
    /**
     * Maps each whole-group configuration choice to the state every peripheral starts in before
     * individual changes, so by Individual Unsecuring from full Secured yields secured.
     */
    public static final Map<String, String> SECURE_IP_CONFIG_STATE = new HashMap<>();
    static {
        SECURE_IP_CONFIG_STATE.put(ALL_SECURE_STATE, SECURE_STATE);
        SECURE_IP_CONFIG_STATE.put(ALL_NON_SECURE_STATE, NON_SECURE_STATE);
    }

    // IP Privilege state
    public static final String PRIVILEGE_STATE = "privileged";
    public static final String NON_PRIVILEGE_STATE = "not privileged";
    public static final String GTZC_MPCBB_REGION_PRIV = "GTZC_MPCBB_REGION_PRIV";
    public static final String GTZC_MPCBB_REGION_NPRIV = "GTZC_MPCBB_REGION_NPRIV";
    public static final String ALL_PRIVILEGE_STATE = "by Individual Unprivileging from full Privileged";
    public static final String ALL_NON_PRIVILEGE_STATE = "by Individual Privileging from full Not Privileged";

    public static final String DISABLE = "disable";

    /**
     * Holds only the positive region tokens, with Secure mapping to GTZC_MPCBB_REGION_SEC and
     * Privilege to GTZC_MPCBB_REGION_PRIV, so the NSEC and NPRIV tokens cannot be reached through
     * this map.
     */
    public static final Map<String, String> GTZC_MPCBB_REGION_ATTRIBUTE_VALUE_LIST = new HashMap<>();
    static {
        GTZC_MPCBB_REGION_ATTRIBUTE_VALUE_LIST.put(SECURE_ATTRIBUTE, GTZC_MPCBB_REGION_SEC);
        GTZC_MPCBB_REGION_ATTRIBUTE_VALUE_LIST.put(PRIVILEGE_ATTRIBUTE, GTZC_MPCBB_REGION_PRIV);
    }

    // IPs whose secure state is bound to a mode parameter
    public static final Map<String, String> IP_SYNCHRONIZED_WITH_MODE = new HashMap<>();
    static {
        // ICACHE is the only entry, tied to the mode parameter S_ICACHE_REG_Secure.
        IP_SYNCHRONIZED_WITH_MODE.put("ICACHE", "S_ICACHE_REG_Secure");
    }
    /**
     * ICACHE appears both here and in the mode map above, so a peripheral can be bound to a mode
     * parameter and still be listed as not synchronized with the context.
     */
    public static final String[] IP_NOT_SYNCHRONIZED_WITH_CONTEXT = { "ICACHE", "OCTOSPIM" };

    // Ref secure parameters with special handling
    public static final String[] REFPARAMETER_LIST_OF_SECURED_FROM_MODE = { "ICACHE_Secure" };
    public static final String[] REFPARAMETER_LIST_OF_SECURED_WITHOUT_CONNECTION = { "OCTOSPIM_Secure" };

    /**
     * Each tab-name setter overwrites a shared static field with no check, so the last call wins
     * for every reader, and passing null puts the field back to null.
     */
    public static void setTzscSecureTabName(String tabName) {
        TZSC_SECURE_TAB_NAME = tabName;
    }

    public static void setTzscPrivilegeTabName(String tabName) {
        TZSC_PRIVILEGE_TAB_NAME = tabName;
    }

    public static void setTzscMPCWMTabName(String tabName) {
        TZSC_MPCWM_TAB_NAME = tabName;
    }

    /**
     * Builds a new two-element array on each call, with the run-time MPCWM tab name first and the
     * fixed block-based title second; the first element is null if setTzscMPCWMTabName has not run
     * yet.
     */
    public static String[] getMemoriesTabName() {
        return new String[] { TZSC_MPCWM_TAB_NAME, MPCBB_TAB_NAME };
    }

    /**
     * Fixed parameter names and the group label for the MPCBB4 controller; getStringVal returns
     * the text given to each constant, so MPCBB4LOCKCONFIG gives MPCBB4_LockConfig.
     */
    public enum MPCBBEnum {
        MPCBB4AREASECURESIZE("MPCBB4_Area_Secure_Size"),
                MPCBB4AREAPRIVILEGESIZE("MPCBB4_Area_Privilege_Size"),
                MPCBB4LOCKCONFIG("MPCBB4_LockConfig"),
                MPCBB4GROUP("MPCBB4 (SRAM4)");
        private String mpcbb4Val;

        MPCBBEnum(String mpcbb4Val) {
            this.mpcbb4Val = mpcbb4Val;
        }

        public String getStringVal() {
            return mpcbb4Val;
        }
    }

    // Parameters suffix
    public static final String GTZC_SECURE_SUFFIX = "GTZC_SECURE";
    public static final String BLOCKSIZE_SUFFIX = "BlockSize";
    public static final String SUPERBLOCKSIZE_SUFFIX = "SuperBlockSize";
    public static final String NBBLOCK_SUFFIX = "NbBlock";
    public static final String NBAREA_SUFFIX = "NbArea";
    /**
     * Maps Secure to SecConfig_array and Privilege to PrivConfig_array; the lock array suffix has
     * no attribute key, so it is not in this map.
     */
    public static final Map<String, String> CONFIG_ARRAY_SUFFIX = new HashMap<>();
    static {
        CONFIG_ARRAY_SUFFIX.put(SECURE_ATTRIBUTE, SECCONFIG_ARRAY_SUFFIX);
        CONFIG_ARRAY_SUFFIX.put(PRIVILEGE_ATTRIBUTE, PRIVCONFIG_ARRAY_SUFFIX);
    }

    /**
     * Throwing here stops instantiation even when this private constructor is reached through
     * reflection.
     */
    private GtzcConstants() {
        throw new IllegalStateException("GtzcConstants class");
    }
}
