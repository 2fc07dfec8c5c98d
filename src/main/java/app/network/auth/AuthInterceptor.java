package app.network.auth;

import app.obdavex.core.session.UserSession;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public final class AuthInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        final Request originalRequest = chain.request();
        final Request.Builder requestBuilder = originalRequest.newBuilder();

        String token = UserSession.Companion.getSession().getToken();


        final Headers.Builder addedHeadersBuilder = originalRequest
                .headers()
                .newBuilder();

        // The token is only sent when it has at least one non-whitespace character
        boolean blank = true;
        if (token != null) {
            int length = token.length();
            for (int i = 0; i < length; i++) {
                if (!Character.isWhitespace(token.charAt(i))) {
                    blank = false;
                    break;
                }
            }
        }

        if (!blank) {
            addedHeadersBuilder.add("Authorization", "Bearer " + token);
        }

        requestBuilder.headers(addedHeadersBuilder.build());

        Response response = chain.proceed(requestBuilder.build());

        return response;
    }
}
