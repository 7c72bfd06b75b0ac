package cn.com.quameno.exponent.ui.page;

/**
 * Receives a result together with the start index passed alongside it.
 */
public interface AbstractDataResponseHandler<T> {

	void resultAvailable(int startIndex, T result);
	
	void resultTopAvailable(int startIndex, T result);
	
}
