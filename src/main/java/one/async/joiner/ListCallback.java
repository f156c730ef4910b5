package one.async.joiner;

import java.util.List;

/**
 * Interface for asynchronous calls that return a list as result.
 *
 * @param <GResponse> element type in the Callback list
 */
public interface ListCallback<GResponse>
{
    public void onSuccess(List<GResponse> response);
    
    public void onFailure(Throwable cause);
}
