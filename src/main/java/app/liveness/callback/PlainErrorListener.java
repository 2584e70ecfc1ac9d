package app.liveness.callback;

import c.a.a.a.i_2;
import c.a.a.a.n_2;
import c.a.a.a.p;
import c.a.a.a.q;
import c.a.a.a.r;

/**
 * Same branching as CodedErrorListener, but every non-response error collapses to code -1. Only
 * the message bytes tell the kinds apart.
 */
public class PlainErrorListener implements n_2.a {
    public final ResultCallback callback;

    public PlainErrorListener(ResultCallback callback) {
        this.callback = callback;
    }
    @Override
    public void a(r error) {
        byte[] data = null;
        if (error == null) {
            if (this.callback != null) {
                this.callback.onFailure(-1, "error is null".getBytes());
            }
        } else if (error.a != null) {
            int statusCode = error.a.a;
            // As in CodedErrorListener, a null body throws here.
            new String(error.a.b);
            if (this.callback != null) {
                if (error.a.b != null) {
                    data = error.a.b;
                }
                this.callback.onFailure(statusCode, data);
            }
        } else if (error instanceof q) {
            if (this.callback != null) {
                this.callback.onFailure(-1, "TimeoutError".getBytes());
            }
        } else if (error instanceof p) {
            if (this.callback != null) {
                this.callback.onFailure(-1, "ServerError".getBytes());
            }
        } else if (error instanceof i_2) {
            if (this.callback != null) {
                this.callback.onFailure(-1, "NetworkError".getBytes());
            }
        } else if (this.callback != null) {
            this.callback.onFailure(-1, "otherError".getBytes());
        }
    }
}
