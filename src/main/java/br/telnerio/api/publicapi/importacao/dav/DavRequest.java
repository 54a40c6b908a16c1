/*
 * Request wrapper whose dav field is what getLayout hands to the base request handling.
 */
package br.telnerio.api.publicapi.importacao.dav;

import br.telnerio.api.publicapi.importacao.base.RequestLayout;

import unico.importacao.DavApi;

public class DavRequest extends RequestLayout<DavApi> {

    private DavApi dav;

    public DavApi getDav() {
        return dav;
    }

    public void setDav(DavApi dav) {
        this.dav = dav;
    }

    @Override
    public DavApi getLayout() {
        return dav;
    }

}
