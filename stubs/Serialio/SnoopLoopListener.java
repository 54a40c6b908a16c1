// Stand-in for Serialio's SnoopLoopListener (receives the bytes a SnoopLoop reads).
package Serialio;

public interface SnoopLoopListener {

    void snoopLoopEvent(byte[] data, int len);
}
