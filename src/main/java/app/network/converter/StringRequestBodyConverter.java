package app.network.converter;

import okhttp3.RequestBody;

import retrofit2.Converter;

public final class StringRequestBodyConverter<F, T>
        implements Converter<String, RequestBody> {

    public static final StringRequestBodyConverter INSTANCE = new StringRequestBodyConverter();

    @Override
    public RequestBody convert(String value) {
        return RequestBody.create(TextConverterFactory.DEFAULT_COMPANION.getMediaType(), value);
    }
}
