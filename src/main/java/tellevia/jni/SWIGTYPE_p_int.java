/*
 * Wraps a native int pointer as a raw address for the generated bindings, with 0 meaning no
 * pointer.
 */
package tellevia.jni;

// Ponteiro para int da biblioteca nativa da impressora Tellevia, no formato das classes geradas pelo SWIG
public class SWIGTYPE_p_int {

  private transient long swigCPtr;

  protected SWIGTYPE_p_int(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_int() {
    swigCPtr = 0;
  }

  /**
   * A null wrapper yields address 0.
   */
  protected static long getCPtr(SWIGTYPE_p_int obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
