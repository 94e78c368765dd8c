package data.sys.backup.tl.falconstor;

/**
 * This interface contains implementation specific constant values.
 * <p>
 */
public interface FalconstorConstants
{
   /**
    * Command token shared by implementers of this interface. The value is lower-case.
    */
   public static final String CMD_GETVTLINFO = "getvtlinfo";
   
}
