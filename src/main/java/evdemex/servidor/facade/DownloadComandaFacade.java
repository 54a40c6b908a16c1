/*
 * getApp builds the path from the application directory and a fixed file name, and streams the
 * file as binary when it exists.
 */
package evdemex.servidor.facade;

import br.telnerio.commons.core.util.Util;

import java.io.File;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import unnamed.XorStringDecoderB;

/**
 * Download, pelo servidor do PDV, do instalador do aplicativo de comandas que fica na pasta do sistema; sem o arquivo,
 * a resposta é de recurso não achado.
 */
public class DownloadComandaFacade {

    public Response getApp() {
        File app = new File(Util.getAppDir(), XorStringDecoderB.decryptWithFixedKey(""));
        // isFile is false both for a missing path and for a directory, so both give 404 with a
        // text message.
        if (!app.isFile()) {
            return Response.status(Response.Status.NOT_FOUND).entity(XorStringDecoderB.decryptWithFixedKey("")).build();
        }
        // The File goes into the response as it is, with an extra header whose value ends in the
        // file's name.
        return Response.ok(app, MediaType.APPLICATION_OCTET_STREAM_TYPE)
                .header(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + app.getName())
                .build();
    }
}
