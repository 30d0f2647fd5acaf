package Model.Uppaal.Trace;

import java.util.List;

/**
 * What one verifier run for a test goal gives: its output lines and the trace, if one was written.
 */
public class TraceResponse {

	private List<String> Response;

	private UpTrace Trace;

	public List<String> getResponse() {
		return Response;
	}

	public void setResponse(List<String> response) {
		Response = response;
	}

	public UpTrace getTrace() {
		return Trace;
	}

	public void setTrace(UpTrace trace) {
		Trace = trace;
	}

}
