package app.liveness.callback;

import c.a.a.a.i_2;
import c.a.a.a.n_2;
import c.a.a.a.p;
import c.a.a.a.q;
import c.a.a.a.r;

/**
 * Maps request errors to distinct negative codes: -1000 for null, -1001 timeout, -1002 server,
 * -1003 network, -1005 other. Code that checks for -1001 relies on these numbers.
 */
public class CodedErrorListener implements n_2.a {
    public final ResultCallback callback;

    public CodedErrorListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(r error) {
        byte[] data = null;
        if (error == null) {
            if (this.callback != null) {
                this.callback.onFailure(-1000, "error is null".getBytes());
            }
        } else if (error.a != null) {
            int statusCode = error.a.a;
            // new String throws on a null body before the null check below is reached.
            new String(error.a.b);
            if (this.callback != null) {
                if (error.a.b != null) {
                    data = error.a.b;
                }
                this.callback.onFailure(statusCode, data);
            }
        } else if (error instanceof q) {
            if (this.callback != null) {
                this.callback.onFailure(-1001, "TimeoutError".getBytes());
            }
        } else if (error instanceof p) {
            if (this.callback != null) {
                this.callback.onFailure(-1002, "ServerError".getBytes());
            }
        } else if (error instanceof i_2) {
            if (this.callback != null) {
                this.callback.onFailure(-1003, "NetworkError".getBytes());
            }
        } else if (this.callback != null) {
            this.callback.onFailure(-1005, "otherError".getBytes());
        }
    }
}
