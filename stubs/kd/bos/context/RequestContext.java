// Host stand-in: the signed-in user's context.
package kd.bos.context;

public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();
    private long currUserId;

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    // The host signs a user in.
    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }
}
