/*
 * Notification window for a single service order. setId loads the order, fills the message from
 * the selected generic text, the client's main email and a subject ending in the order code.
 * atualizarInformacoesTextoGenerico replaces variable tokens with data from the branch, the order,
 * its client and attendant, and the service-order configuration. getListaNotificacao renders the
 * chosen print model, either service order or technical report, and attaches the resulting PDF to
 * one notification. setId must run before getListaNotificacao, which reads the order without a
 * null check.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.FormaUtilizacaoModeloImpressao;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.UnicoByteArrayDataSource;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloImpressaoCabecalho;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoEmailEntidade;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.domain.pojo.generico.TextoGenerico;
import br.telnerio.commons.domain.pojo.generico.VariavelTextoGenerico;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoOrdemServicoCommonRN;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoCabecalhoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.TextoGenericoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.ordemservico.impressao.ImpressaoLaudoTecnico;
import br.telnerio.commons.modulo.ordemservico.impressao.ImpressaoOrdemServico;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.desktop.util.JanelaEnviarNotificacaoModeloImpressao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.util.Arrays;
import java.util.List;

import javax.activation.DataSource;

import unnamed.XorStringDecoderA;

public class JanelaEnviarNotificacaoOS extends JanelaEnviarNotificacaoModeloImpressao {

    public static final long serialVersionUID = 1L;

    /**
     * The order being notified; it stays null until setId runs.
     */
    private OrdemServico os;

    /**
     * Package-private; the notification type is handed straight to the base window.
     */
    JanelaEnviarNotificacaoOS(TipoNotificacao tipoNotificacao) {
        super(tipoNotificacao);
    }

    public void setId(long id) {
        // The order is loaded before the text refresh so that the order-specific variables can be
        // filled in the same pass.
        this.os = OrdemServicoRN.getInstance().buscarPorId(id);

        atualizarInformacoesTextoGenerico();

        Entidade entidade = EntidadeRN.getInstance().buscarPorId(os.getIdCliente());

        // When no client is found, the recipient fields are left as they were.
        if (entidade != null) {
            carregaDadosEntidade(entidade, TipoEmailEntidade.PRINCIPAL);
        }

        // The subject is a prefix obtained from the decoder followed by the order code.
        String assunto = new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(os.getCodigo()).toString();

        getEditAssunto().setValor(assunto);
    }

    @Override
    public boolean isPossuiCampoModelo() {
        return true;
    }

    @Override
    public LocalUsoTextoGenerico getLocalUsoTextoGenerico() {
        return LocalUsoTextoGenerico.EMAIL_ORDEM_SERVICO;
    }

    @Override
    public void atualizarInformacoesTextoGenerico() {
        // A null or zero id, a missing template or a null text leaves the current message
        // untouched.
        Long idTextoGenerico = getComboTextoGenerico().getValorLong();

        if (Util.longNullOuZero(idTextoGenerico))
            return;

        TextoGenerico textoGenerico = TextoGenericoRN.getInstance().buscarPorId(idTextoGenerico);

        if (textoGenerico == null)
            return;

        String texto = textoGenerico.getTexto();

        if (texto == null)
            return;

        // Branch variables come from the session's current branch and are replaced even when no
        // order is loaded yet.
        Filial filial = Contexto.getInstance().getFilial();

        // String.replace is literal and replaces every occurrence, so a token used twice in a
        // template is filled in both places.
        texto = texto.replace(VariavelTextoGenerico.RAZAO_SOCIAL.getId(), filial.getRazaoSocialCompleta());
        texto = texto.replace(VariavelTextoGenerico.CNPJ_EMPRESA.getId(), filial.getCnpj());
        texto = texto.replace(VariavelTextoGenerico.DATA_ATUAL.getId(), Util.formataDataHora(DataHoraFactory.getData(), "dd/MM/yyyy"));

        // The text is written here with only branch data, so that a window without an order still
        // shows a usable message. When an order exists, the text is overwritten further down.
        getEditTexto().setValor(texto);

        if (os == null)
            return;

        // Client and attendant are looked up by id. A missing entity becomes an empty name, so the
        // token disappears instead of staying in the text.
        Entidade entidade = EntidadeRN.getInstance().buscarPorId(os.getIdCliente());
        Entidade entidadeAtendente = EntidadeRN.getInstance().buscarPorId(os.getIdAtendente());

        // Each null order field is replaced by an empty string. Dates use dd/MM/yyyy, and only the
        // scheduling date also carries HH:mm.
        texto = texto.replace(VariavelTextoGenerico.NOME_CLIENTE_ORDEM_SERVICO.getId(), (entidade != null ? entidade.getNome() : ""));
        texto = texto.replace(VariavelTextoGenerico.ATENDENTE.getId(), (entidadeAtendente != null ? entidadeAtendente.getNome() : ""));
        texto = texto.replace(VariavelTextoGenerico.CODIGO_OS.getId(), (os.getCodigo() != null ? os.getCodigo().toString() : ""));
        texto = texto.replace(VariavelTextoGenerico.ABERTURA.getId(), (os.getDataOs() != null ? Util.formataDataHora(os.getDataOs(), "dd/MM/yyyy") : ""));
        texto = texto.replace(VariavelTextoGenerico.PROBLEMA_DESCRITO.getId(), (os.getProblemaDescrito() != null ? os.getProblemaDescrito() : ""));
        texto = texto.replace(VariavelTextoGenerico.PREVISAO_CONCLUSAO.getId(), (os.getPrevisaoConclusao() != null ? Util.formataDataHora(os.getPrevisaoConclusao(), "dd/MM/yyyy") : ""));
        texto = texto.replace(VariavelTextoGenerico.DESCRICAO_ITEM.getId(), (os.getDescricaoItem() != null ? os.getDescricaoItem() : ""));
        texto = texto.replace(VariavelTextoGenerico.VALOR.getId(), (os.getValor() != null ? os.getValor().toString() : ""));
        texto = texto.replace(VariavelTextoGenerico.EXTRA1_ORDEM_SERVICO.getId(), (os.getExtra1() != null ? os.getExtra1() : ""));
        texto = texto.replace(VariavelTextoGenerico.EXTRA2_ORDEM_SERVICO.getId(), (os.getExtra2() != null ? os.getExtra2() : ""));
        texto = texto.replace(VariavelTextoGenerico.EXTRA3_ORDEM_SERVICO.getId(), (os.getExtra3() != null ? os.getExtra3() : ""));
        texto = texto.replace(VariavelTextoGenerico.EXTRA4_ORDEM_SERVICO.getId(), (os.getExtra4() != null ? os.getExtra4() : ""));
        texto = texto.replace(VariavelTextoGenerico.EXTRA5_ORDEM_SERVICO.getId(), (os.getExtra5() != null ? os.getExtra5() : ""));
        texto = texto.replace(VariavelTextoGenerico.EXTRA6_ORDEM_SERVICO.getId(), (os.getExtra6() != null ? os.getExtra6() : ""));
        texto = texto.replace(VariavelTextoGenerico.EXTRA7_ORDEM_SERVICO.getId(), (os.getExtra7() != null ? os.getExtra7() : ""));
        texto = texto.replace(VariavelTextoGenerico.EXTRA8_ORDEM_SERVICO.getId(), (os.getExtra8() != null ? os.getExtra8() : ""));
        texto = texto.replace(VariavelTextoGenerico.EXTRA9_ORDEM_SERVICO.getId(), (os.getExtra9() != null ? os.getExtra9() : ""));
        texto = texto.replace(VariavelTextoGenerico.EXTRA10_ORDEM_SERVICO.getId(), (os.getExtra10() != null ? os.getExtra10() : ""));
        texto = texto.replace(VariavelTextoGenerico.EXTRA11_ORDEM_SERVICO.getId(), (os.getExtra11() != null ? os.getExtra11() : ""));
        texto = texto.replace(VariavelTextoGenerico.EXTRA12_ORDEM_SERVICO.getId(), (os.getExtra12() != null ? os.getExtra12() : ""));
        texto = texto.replace(VariavelTextoGenerico.EXTRA13_ORDEM_SERVICO.getId(), (os.getExtra13() != null ? os.getExtra13() : ""));
        texto = texto.replace(VariavelTextoGenerico.EXTRA14_ORDEM_SERVICO.getId(), (os.getExtra14() != null ? os.getExtra14() : ""));
        texto = texto.replace(VariavelTextoGenerico.EXTRA15_ORDEM_SERVICO.getId(), (os.getExtra15() != null ? os.getExtra15() : ""));
        texto = texto.replace(VariavelTextoGenerico.EXTRA16_ORDEM_SERVICO.getId(), (os.getExtra16() != null ? os.getExtra16() : ""));
        texto = texto.replace(VariavelTextoGenerico.AGENDAR_PARA_ORDEM_SERVICO.getId(), (os.getAgendamento() != null ? Util.formataDataHora(os.getAgendamento(), "dd/MM/yyyy HH:mm") : ""));

        try {
            // Configuration is looked up for the session. If the lookup throws, the error is
            // reported and the three configuration tokens remain unreplaced, but the rest of the
            // filled text is still written below.
            ConfiguracaoOrdemServico conf = ConfiguracaoOrdemServicoCommonRN.getInstance().buscarPorIdFilial(Contexto.getInstance().getSessao());

            texto = texto.replace(VariavelTextoGenerico.DESC_OBJETO_ORDEM_SERVICO_CONF.getId(), (conf.getDescricaoCampoChave() != null ? conf.getDescricaoCampoChave() : ""));
            texto = texto.replace(VariavelTextoGenerico.DESC_ORDEM_SERVICO_CONF.getId(), (conf.getDescricao() != null ? conf.getDescricao() : ""));
            texto = texto.replace(VariavelTextoGenerico.GERENCIAR_POR_ORDEM_SERVICO_CONF.getId(), (conf.getTipoObjeto() != null ? conf.getTipoObjeto().getDescricao() : ""));

        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }

        getEditTexto().setValor(texto);

    }

    @Override
    public List<Notificacao> getListaNotificacao() throws UnicoMensagemUsuarioException {
        // The selected model's series decides both the attachment name and which printer renders
        // it.
        ModeloImpressaoCabecalho modeloImpressao = (ModeloImpressaoCabecalho) getComboModelo().getValor();

        // The attachment name is built from decoder parts around the order code. For a technical
        // report it is rebuilt from its own decoder parts.
        String nomeAnexo = new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(this.os.getCodigo()).append(XorStringDecoderA.decryptWithFixedKey("")).toString();

        if (TipoModelo.LAUDO_TECNICO.getSerie().equals(modeloImpressao.getIdSerie())) {
            nomeAnexo = new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(this.os.getCodigo()).append(XorStringDecoderA.decryptWithFixedKey("")).toString();

        }

        Notificacao notificacao = getDadosPrincipaisNotificacao();

        // malote stays null when the series matches neither the service order nor the technical
        // report.
        Malote malote = null;
        if (TipoModelo.ORDEMSERVICO.getSerie().equals(modeloImpressao.getIdSerie())) {
            // Service-order printing also receives the branch's PAF-ECF rule flag;
            // technical-report printing needs only the session.
            ImpressaoOrdemServico impressao = new ImpressaoOrdemServico(Contexto.getInstance().getSessao(), FilialRN.getInstance().aplicaRegrasDoPafEcf(Contexto.getInstance().getSessao()));
            malote = impressao.imprimir(modeloImpressao, this.os.getId()).getMalote();
        }
        else if (TipoModelo.LAUDO_TECNICO.getSerie().equals(modeloImpressao.getIdSerie())) {
            ImpressaoLaudoTecnico impressao = new ImpressaoLaudoTecnico(Contexto.getInstance().getSessao());
            malote = impressao.imprimir(modeloImpressao, this.os.getId()).getMalote();
        }
        // Starts as an empty array, so without a rendered entry the notification still carries an
        // attachment, but it has zero bytes.
        byte[] pdf = new byte[0];

        if (malote != null && malote.contem(XorStringDecoderA.decryptWithFixedKey(""))) {
            pdf = malote.extrai(XorStringDecoderA.decryptWithFixedKey(""));
        }

        // A new bundle holds only the PDF, under the chosen attachment name, rather than
        // everything the printer produced.
        Malote malAux = new Malote();
        malAux.inclui(nomeAnexo, pdf);
        notificacao.setMalote(malAux);

        // The same bytes and name are exposed a second time as one mail data source.
        DataSource[] dataSources = new DataSource[1];
        dataSources[0] = new UnicoByteArrayDataSource(pdf, nomeAnexo, XorStringDecoderA.decryptWithFixedKey(""));
        notificacao.setDataSources(dataSources);

        // The list always holds exactly this one notification.
        return Arrays.asList(notificacao);

    }

    @Override
    public void habilitaDesabilitaCampos(boolean habilitado) {
        super.habilitaDesabilitaCampos(habilitado);

        // The template combo follows the same enabled state as the base fields.
        getComboTextoGenerico().setEnabled(habilitado);
    }

    @Override
    protected void carregarComboModelo() {
        super.carregarComboModelo();
        // Technical-report models usable for email or for print plus email are appended after the
        // base list, so the combo offers both series that getListaNotificacao handles.
        List<ModeloImpressaoCabecalho> listaModelos = ModeloImpressaoCabecalhoRN.getInstance().buscarListaPorTipoModelo(Contexto.getInstance().getSessao(), TipoModelo.LAUDO_TECNICO, FormaUtilizacaoModeloImpressao.EMAIL, FormaUtilizacaoModeloImpressao.IMPRESSAO_EMAIL);

        getComboModelo().add(listaModelos);
    }

    @Override
    public TipoModelo getTipoModelo() {
        // ORDEMSERVICO is the model type reported to the base window.
        return TipoModelo.ORDEMSERVICO;
    }

    @Override
    public boolean isPossuiCampoEscolhaTipoEmail() {
        // The user may choose which of the client's email types to send to.
        return true;
    }
}
