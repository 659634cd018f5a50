// Stand-in for Glide's ListPreloader: here only the holder of PreloadModelProvider, the app's source of preload requests.
package com.bumptech.glide;

public class ListPreloader<T> {
    public interface PreloadModelProvider<U> {
        java.util.List<U> getPreloadItems(int position);

        RequestBuilder<?> getPreloadRequestBuilder(U item);
    }
}
