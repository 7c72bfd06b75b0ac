package cn.com.quameno.exponent.ui.page;

/**
 * Receives a result together with the status code passed alongside it.
 */
public interface AbstractDataResponseHandler<T> {

	void resultAvailable(int status, T result);
	
	void resultTopAvailable(int status, T result);
	
}
