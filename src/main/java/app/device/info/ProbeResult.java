/*
 * Holds one probe's outcome, which starts as UN_DETECT with code -1, invalid, and empty label and
 * detail.
 */
package app.device.info;

public class ProbeResult {
    public DetectState state;
    public String label;
    public int code;
    public boolean valid;
    public String detail;

    public ProbeResult() {
        this.state = DetectState.UN_DETECT;
        this.label = "";
        this.code = -1;
        this.valid = false;
        this.detail = "";
    }
}
