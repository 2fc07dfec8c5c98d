package app.network.converter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class TextConverterFactory extends Converter.Factory {

    public static final MediaType TEXT_PLAIN = MediaType.parse("text/plain");
    public static final TextMediaTypeHolder DEFAULT_COMPANION = new TextMediaTypeHolder(null);

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
            Type type,
            Annotation[] annotations,
            Retrofit retrofit
    ) {
        if (Intrinsics.areEqual(String.class, type)) return StringResponseBodyConverter.INSTANCE;

        return null;
    }


    @Override
    public Converter<?, RequestBody> requestBodyConverter(
            Type type,
            Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations,
            Retrofit retrofit
    ) {
        if (Intrinsics.areEqual(String.class, type)) return StringRequestBodyConverter.INSTANCE;

        return null;
    }

    public static final class TextMediaTypeHolder {
        private TextMediaTypeHolder() {
        }

        public TextMediaTypeHolder(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final MediaType getMediaType() {
            return TEXT_PLAIN;
        }

    }
}
