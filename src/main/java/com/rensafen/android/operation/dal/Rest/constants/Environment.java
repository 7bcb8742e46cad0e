package com.rensafen.android.operation.dal.Rest.constants;

import com.rensafen.android.operation.dal.BuildConfig;

/**
 * Where the data layer sends its requests. The base URL must end with "/" and have no path, since
 * RestUtils mixes slash-led and relative paths. The Java system property rensafen.server.url,
 * read once when this class loads, points it at another server, e.g. the stand-in one on this
 * machine; tests may also assign the field.
 */
public class Environment {
    public static String httpsUrl = System.getProperty("rensafen.server.url", BuildConfig.SERVER_HTTPS_URL);
}
