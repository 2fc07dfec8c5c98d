package app.network.converter;

import h.ResponseBody;

import java.io.IOException;

import k.Converter;

public final class StringResponseBodyConverter<F, T>
        implements Converter<ResponseBody, String> {

    public static final StringResponseBodyConverter INSTANCE = new StringResponseBodyConverter();

    @Override
    public String convert(ResponseBody value) throws IOException {
        return value.string();
    }

}
