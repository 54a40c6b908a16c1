/*
 * Records each SEFAZ NF-e distribution query in the GestaoNfeConsultaSefaz table and finds the
 * last recorded query that reached SEFAZ. The two NSU helpers assemble the message, return text
 * and flags, and pass them to incluirConsulta. That method stamps the current date and time and
 * persists the record through the inherited incluir with the caller's session.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaDFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.notafiscal.GestaoNfeConsultaSefaz;
import br.telnerio.commons.domain.pojo.notafiscal.TipoGestaoNfeConsulta;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.GestaoNfeConsultaSefazDAO;

import unnamed.XorStringDecoderB;

public class GestaoNfeConsultaSefazRN extends AbstractRegraNegocio<GestaoNfeConsultaSefaz, GestaoNfeConsultaSefazDAO> {

    public GestaoNfeConsultaSefazRN() {
        super(new GestaoNfeConsultaSefazDAO());
    }

    public GestaoNfeConsultaSefazRN(GestaoNfeConsultaSefazDAO dao) {
        super(dao);
    }

    /**
     * Returns the pooled instance; the constructors only choose the DAO given to the base class.
     */
    public static GestaoNfeConsultaSefazRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GestaoNfeConsultaSefazRN.class);
    }

    public GestaoNfeConsultaSefaz buscarUltimaConsultaComComunicacao(Long ultimoNsu, TipoGestaoNfeConsulta tipo) {
        return getDao().buscarUltimaConsultaComComunicacao(ultimoNsu, tipo);
    }

    public void incluirConsultaNsuSemComunicacao(Sessao sessao, Long idFilial, Long ultimoNsu, String retornoSefaz) throws UnicoMensagemUsuarioException {
        // The caller's text is stored as the record's message rather than as the SEFAZ return;
        // communication is false and no access key is set.
        incluirConsulta(sessao, idFilial, TipoGestaoNfeConsulta.NSU, ultimoNsu, retornoSefaz, "", false, null, false);
    }

    public void incluirConsultaNsuComComunicacao(Sessao sessao, Long idFilial, RetornoConsultaDFE retorno, Long ultimoNsu) throws UnicoMensagemUsuarioException {
        // The message joins the requested NSU, the last NSU returned and the maximum NSU into one
        // text.
        String informacaoConsultada = XorStringDecoderB.decode("") + ultimoNsu +
                XorStringDecoderB.decode("") + retorno.getUltimoNSU() +
                XorStringDecoderB.decode("") + retorno.getMaximoNSU();
        String retornoSefaz = XorStringDecoderB.decode("") + retorno.getStatus() + "" + retorno.getMotivo();
        // nenhumDocumentoLocalizado is true only when the returned status equals 137; the access
        // key is always null here.
        incluirConsulta(sessao, idFilial, TipoGestaoNfeConsulta.NSU, ultimoNsu, informacaoConsultada, retornoSefaz, true, null, retorno.getStatus() == 137);
    }

    public void incluirConsulta(Sessao sessao, Long idFilial, TipoGestaoNfeConsulta tipo, Long ultimoNsu, String informacaoConsultada, String retornoSefaz, boolean comunicacaoSucedida, String chaveConsultada, boolean nenhumDocumentoLocalizado) throws UnicoMensagemUsuarioException {
        GestaoNfeConsultaSefaz consultaSefaz = new GestaoNfeConsultaSefaz();
        // The timestamp is taken when the record is built, not from the SEFAZ return.
        consultaSefaz.setDataHora(DataHoraFactory.getDataHora());
        consultaSefaz.setIdFilial(idFilial);
        consultaSefaz.setMensagem(informacaoConsultada);
        consultaSefaz.setNsu(ultimoNsu);
        consultaSefaz.setTipoGestao(tipo);
        consultaSefaz.setRetornoSefaz(retornoSefaz);
        consultaSefaz.setComunicouSefaz(comunicacaoSucedida);
        consultaSefaz.setChaveAcesso(chaveConsultada);
        consultaSefaz.setNenhumDocumentoLocalizado(nenhumDocumentoLocalizado);
        incluir(consultaSefaz, sessao);
    }
}
