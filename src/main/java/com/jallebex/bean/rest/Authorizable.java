/*
 * Checks that decide whether an inter-system call may proceed, each answering both for a live
 * servlet request and for a caller IP with a parameter map. Signature compares a shared value from
 * configuration, and AllowedHosts checks the caller IP against a configured list. ComplexSignature
 * and Namco hand the decision to RemoteCall.
 */
package com.jallebex.bean.rest;

import static com.jallebex.util.RemoteCall.invoke;
import static com.jallebex.util.RemoteCall.isLegal;
import static com.jallebex.util.SystemConfigure.getValue;
import static com.jallebex.util.WebUtils.getIp;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

import com.jallebex.bean.collection.MultiValueHashMap;
import com.jallebex.bean.collection.MultiValueMap;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public interface Authorizable {
    public boolean isAuthorized(final HttpServletRequest request);
    public boolean isAuthorized(final String ip, final MultiValueMap<String, String> params);

    /**
     * Reads the "signature" parameter and compares its UTF-8 bytes with those of the
     * intersystem.signature setting via MessageDigest.isEqual. A missing parameter never
     * authorizes. The setting is loaded once, when the class initializes.
     */
    public static class Signature implements Authorizable {
        private static final String _signature = getValue("intersystem.signature");

        @Override
        public boolean isAuthorized(final HttpServletRequest request) {
            return matches(request.getParameter("signature"));
        }

        @Override
        public boolean isAuthorized(final String ip, final MultiValueMap<String, String> params) {
            return matches(params.getFirst("signature"));
        }

        private static boolean matches(final String provided) {
            final byte[] expected = _signature.getBytes(StandardCharsets.UTF_8);
            return null != provided && MessageDigest.isEqual(expected, provided.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static class AllowedHosts implements Authorizable {
        private static List<String> _hostsAllow = null;
        static {
            final String hostsAllow = getValue("intersystem.hosts.allow");
            if (isNotBlank(hostsAllow)) _hostsAllow = Arrays.asList(getValue("intersystem.hosts.allow").split(";"));
        }

        @Override
        public boolean isAuthorized(final HttpServletRequest request) {
            if (null != _hostsAllow && !_hostsAllow.contains(getIp(request))) return false;

            return true;
        }

        @Override
        public boolean isAuthorized(final String ip, final MultiValueMap<String, String> params) {
            if (null != _hostsAllow && !_hostsAllow.contains(ip)) return false;

            return true;
        }
    }

    public static class ComplexSignature implements Authorizable {
        @Override
        public boolean isAuthorized(final HttpServletRequest request) {
            return isLegal(request);
        }

        @Override
        public boolean isAuthorized(final String ip, final MultiValueMap<String, String> params) {
            return isLegal(params);
        }
    }

    public static class Namco implements Authorizable {
        @Override
        public boolean isAuthorized(final HttpServletRequest request) {
            return isAuthorized(getIp(request));
        }

        @Override
        public boolean isAuthorized(final String ip, final MultiValueMap<String, String> params) {
            return isAuthorized(ip);
        }

        /**
         * Sends the IP to the remote service with uri "/validHost" and authorizes only when the
         * reply is "true", ignoring case. Any other reply, including null, denies.
         */
        private boolean isAuthorized(final String ip) {
            MultiValueMap<String, String> params = new MultiValueHashMap<>();
            params.add("ip", ip);
            params.add("uri", "/validHost");
            return "true".equalsIgnoreCase(invoke("namco", params, true));
        }
    }
}
