/*
 * Runtime-visible marker on methods and types naming how strictly an entry point is protected.
 * Each Level bundles Authorizable checks that must all pass.
 */
package com.jallebex.bean.rest;

import static java.lang.annotation.ElementType.METHOD;
import static java.lang.annotation.ElementType.TYPE;
import static java.lang.annotation.RetentionPolicy.RUNTIME;
import static java.util.Arrays.asList;

import com.jallebex.bean.collection.MultiValueMap;
import com.jallebex.bean.rest.Authorizable.AllowedHosts;
import com.jallebex.bean.rest.Authorizable.ComplexSignature;
import com.jallebex.bean.rest.Authorizable.Namco;
import com.jallebex.bean.rest.Authorizable.Signature;

import java.lang.annotation.Retention;
import java.lang.annotation.Target;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

@Retention(RUNTIME)
@Target({METHOD, TYPE})
public @interface RestProtected {
    enum Level {
        /**
         * L0 has no checks, so both isAuthorized methods return true for any input.
         */
        L0(null),
        L1(asList(new Signature())),
        L2(asList(new Signature(), new AllowedHosts())),
        L3(asList(new ComplexSignature())),
        L4(asList(new ComplexSignature(), new Namco()));

        private List<Authorizable> authenticators;

        Level(final List<Authorizable> authenticators) {
            this.authenticators = authenticators;
        }

        /**
         * Runs the checks in list order and stops at the first refusal, so for L2 AllowedHosts is
         * consulted only after Signature has passed. The IP and parameter overload follows the
         * same rule.
         */
        public boolean isAuthorized(final HttpServletRequest request) {
            if (null != authenticators && !authenticators.stream().allMatch(authenticator -> authenticator.isAuthorized(request))) return false;
            return true;
        }

        public boolean isAuthorized(final String ip, final MultiValueMap<String, String> params) {
            if (null != authenticators && !authenticators.stream().allMatch(authenticator -> authenticator.isAuthorized(ip, params))) return false;
            return true;
        }
    };

    Level value();
}
