package events;

/**
 * A command read by the TCP server. LOAD_MAP carries the map file name as its first parameter.
 */
public class CmdEvent {
    private Type type;
    /**
     * Stored as given, not copied, so changes the caller later makes to the array are seen here.
     */
    private String[] param;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String[] getParam() {
        return param;
    }

    public void setParam(String[] param) {
        this.param = param;
    }

    public enum Type {

        MOVE, ROTATE_CLOCKWISE, ROTATE_COUNTER_CLOCKWISE, JUMP, SHOOT, LOAD_MAP
    };
}
