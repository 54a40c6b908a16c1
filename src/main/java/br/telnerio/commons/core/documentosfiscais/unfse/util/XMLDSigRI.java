/*
 * Exposes the platform's default XML signature provider as a separate Provider object. Name,
 * version and info are copied from it, and every service lookup is forwarded to it.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.util;

import java.security.Provider;
import java.util.Set;

import javax.xml.crypto.dsig.XMLSignatureFactory;

/**
 * The XML digital signature provider (DOM mechanism) of the platform, handed to the signers of the
 * NFS-e as a provider instance of its own.
 */
public class XMLDSigRI extends Provider {

    private static final long serialVersionUID = 1L;

    /**
     * Marked transient, so it is not part of the serialised form of this provider.
     */
    private final transient Provider base;

    public XMLDSigRI() {
        // The no-argument form uses whichever provider the default XMLSignatureFactory (DOM
        // mechanism) resolves to.
        this(XMLSignatureFactory.getInstance().getProvider());
    }

    private XMLDSigRI(Provider base) {
        super(base.getName(), base.getVersionStr(), base.getInfo());
        this.base = base;
    }

    @Override
    public synchronized Service getService(String type, String algorithm) {
        // No services are registered on this object itself, so lookups only ever reach the base
        // provider.
        return base.getService(type, algorithm);
    }

    @Override
    public synchronized Set<Service> getServices() {
        return base.getServices();
    }
}
