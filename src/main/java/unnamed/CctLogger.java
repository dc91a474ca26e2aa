/*
 * Subclass of LoggerBase that only forwards its int to the superclass constructor. All nine named
 * constants are built with the same value 23, so nothing in this class tells them apart.
 */
package unnamed;

public final class CctLogger extends LoggerBase {
   public static final CctLogger ERROR = new CctLogger(23);
   public static final CctLogger WARN = new CctLogger(23);
   public static final CctLogger INFO = new CctLogger(23);
   public static final CctLogger DEBUG = new CctLogger(23);
   public static final CctLogger VERBOSE = new CctLogger(23);
   public static final CctLogger ASSERT = new CctLogger(23);
   public static final CctLogger FATAL = new CctLogger(23);
   public static final CctLogger TRACE = new CctLogger(23);
   public static final CctLogger NONE = new CctLogger(23);
   public CctLogger(int i) {
      super(i);
   }
}
