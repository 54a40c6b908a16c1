/*
 * Business rules for case occurrences, backed by OcorrenciaDAO and shared through
 * PoolRegraNegocio. It also builds the text that records a change to a case: it looks up the new
 * user through UsuarioRN or the new sector through SetorRN, and formats the new forecast with
 * Util.formataDataHora.
 */
package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.crm.Ocorrencia;
import br.telnerio.commons.domain.regranegocio.OcorrenciaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.crm.dao.OcorrenciaDAO;

import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import java.time.LocalDateTime;

public class OcorrenciaRN extends OcorrenciaCommonRN {

    public OcorrenciaRN() {
        super(new OcorrenciaDAO());
    }

    public OcorrenciaRN(OcorrenciaDAO dao) {
        super(dao);
    }

    public static OcorrenciaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OcorrenciaRN.class);
    }

    @Override
    public OcorrenciaDAO getDao() {
        return (OcorrenciaDAO) super.getDao();
    }


    /** Texto da ocorrencia com o que ela mudou no caso: novo responsavel (usuario ou setor) e nova previsao. */
    public String getNovaInformacao(Long idNovoUsuario, Long idNovoSetor, LocalDateTime novaPrevisao) {
        StringBuilder informacao = new StringBuilder();
        // A user id takes precedence: when it is set, the sector id is ignored, even if no user is
        // found.
        if (idNovoUsuario != null) {
            Usuario usuario = UsuarioRN.getInstance().buscarPorId(idNovoUsuario);
            if (usuario != null) {
                informacao.append(XorStringDecoderB.decode("")).append(usuario.getNome());
            }
        } else if (idNovoSetor != null) {
            // Reads a single column value of the sector row by id; a null result adds nothing.
            Object setor = SetorRN.getInstance().buscarValorPorID(idNovoSetor, XorStringDecoderB.decode(""));
            if (setor != null) {
                informacao.append(XorStringDecoderB.decode("")).append(setor);
            }
        }
        if (novaPrevisao != null) {
            // The separator goes in only after existing text, so a forecast on its own has no
            // leading separator; with all arguments null the result is an empty string.
            if (informacao.length() > 0) {
                informacao.append(XorStringDecoderB.decode(""));
            }
            informacao.append(XorStringDecoderB.decode("")).append(Util.formataDataHora(novaPrevisao, XorStringDecoderB.decode("")));
        }
        return informacao.toString();
    }
}
