package one.async.joiner;

/**
 * Interface for asynchronous calls that return exactly one element as result.
 *
 * @param <GOutput> element type
 */
public interface LocalCallback<GOutput>
{
    public void onSuccess(GOutput response);

    public void onFailure(Throwable cause);
}
