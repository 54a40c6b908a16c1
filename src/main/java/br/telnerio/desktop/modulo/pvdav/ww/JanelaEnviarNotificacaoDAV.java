/*
 * Builds the email window that sends one or more DAV documents as attachments, with the document
 * kind (quote, order or DAVOS) fixed by the TipoModelo given at construction. The constructor
 * loads the print-model combo and refuses to build the window when it is empty. setId must run
 * before getListaNotificacao, because it stores the DAV list that the attachment loop iterates; it
 * also fills the recipient from the first DAV's client and fills the subject.
 * atualizarInformacoesTextoGenerico fills the chosen generic text's placeholders, first from the
 * current branch and then, once DAVs are set, from totals over the DAV list and the first DAV's
 * client.
 */
package br.telnerio.desktop.modulo.pvdav.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Extenso;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.UnicoByteArrayDataSource;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloImpressaoCabecalho;
import br.telnerio.commons.domain.pojo.enuns.TipoEmailEntidade;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.domain.pojo.generico.VariavelTextoGenerico;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.TextoGenericoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pvdav.impressao.ImpressaoDAVOS;
import br.telnerio.commons.modulo.pvdav.impressao.ImpressaoOrcamento;
import br.telnerio.commons.modulo.pvdav.impressao.ImpressaoPedido;
import br.telnerio.desktop.util.JanelaEnviarNotificacaoModeloImpressao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.activation.DataSource;

import unnamed.XorStringDecoderA;

/**
 * Email window specialised for DAV documents, reusing the inherited print-model and generic-text
 * fields.
 */
public class JanelaEnviarNotificacaoDAV extends JanelaEnviarNotificacaoModeloImpressao {
    public static final long serialVersionUID = 1L;

    /**
     * Set only by setId and stored as the caller's list. Until then it is null, so
     * atualizarInformacoesTextoGenerico stops early and getListaNotificacao would fail on the
     * loop.
     */
    private List<Dav> davs;
    /**
     * Chooses which printer renders each DAV, and its description prefixes both the subject and
     * the attachment file names.
     */
    private TipoModelo tipoModelo;

    public JanelaEnviarNotificacaoDAV(TipoModelo tipoModelo, TipoNotificacao tipoNotificacao) throws UnicoMensagemUsuarioException {
        super(tipoNotificacao);
        // Assigned before carregarComboModelo so that getTipoModelo returns it from then on; while
        // super(...) runs the field is still null.
        this.tipoModelo = tipoModelo;
        carregarComboModelo();

        // With no print model loaded for this kind, the exception names the kind in lowercase and
        // no window is created.
        if (this.getComboModelo().getItemCount() == 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode("") + tipoModelo.getDescricao().toLowerCase() + XorStringDecoderA.decode(""));
        }
    }

    @Override
    public boolean isPossuiCampoModelo() {
        return true;
    }

    @Override
    public LocalUsoTextoGenerico getLocalUsoTextoGenerico() {
        return LocalUsoTextoGenerico.EMAIL_PEDIDO_OU_ORCAMENTO;
    }

    /**
     * Precondition: ids must be non-empty, since davs.get(0) throws IndexOutOfBoundsException on
     * an empty list. Only the first DAV's client is used for the recipient.
     */
    public void setId(List<Dav> ids, String assunto) throws UnicoMensagemUsuarioException {
        String tipoModeloEmail = getTipoModelo().getDescricao();
        this.davs = ids;

        Entidade cliente = EntidadeRN.getInstance().buscarPorId(davs.get(0).getIdCliente());
        if (cliente != null) {
            // The client is passed to the inherited carregaDadosEntidade with the buyer and main
            // email kinds.
            carregaDadosEntidade(cliente, TipoEmailEntidade.COMPRADOR, TipoEmailEntidade.PRINCIPAL);

            // The buyer email is preferred and the general email is the fallback when it is null
            // or empty. When the client is not found, the To field keeps its earlier value.
            String destinatario = cliente.getEmailComprador();
            if (Util.stringNullOrEmpty(destinatario)) {
                destinatario = cliente.getEmail();
            }
            getTxtPara().setText(destinatario);
        }

        // The subject is built and set even when the client lookup returned null.
        String assuntoEmail = tipoModeloEmail + XorStringDecoderA.decode("") + assunto;
        getEditAssunto().setValor(assuntoEmail);
    }

    @Override
    public List<Notificacao> getListaNotificacao() throws UnicoMensagemUsuarioException {
        Notificacao notificacao = getDadosPrincipaisNotificacao();
        // The combo's current item is cast directly, so the selection must be a
        // ModeloImpressaoCabecalho.
        ModeloImpressaoCabecalho modelo = (ModeloImpressaoCabecalho) this.getComboModelo().getSelectedItem();

        Sessao sessao = Contexto.getInstance().getSessao();

        Malote maloteFinal = new Malote();
        List<DataSource> lstDataSource = new ArrayList<DataSource>();

        // Produces one attachment per DAV, in list order, each rendered with the same selected
        // model.
        for (Dav dav : davs) {
            // The file name combines the lowercased kind description, with a decoded substring
            // removed, the DAV code and a decoded suffix.
            String nomeArq = getTipoModelo().getDescricao().replace(XorStringDecoderA.decode(""), "").toLowerCase() + dav.getCodigo() + XorStringDecoderA.decode("");
            Malote maloteTemp = null;
            // For a TipoModelo other than these three, maloteTemp stays null and the DAV gets an
            // empty attachment.
            if (getTipoModelo().equals(TipoModelo.ORCAMENTO))
                maloteTemp = new ImpressaoOrcamento(sessao).imprimir(modelo, dav.getId()).getMalote();
            else if (getTipoModelo().equals(TipoModelo.PEDIDO))
                maloteTemp = new ImpressaoPedido(sessao).imprimir(modelo, dav.getId()).getMalote();
            else if (getTipoModelo().equals(TipoModelo.DAVOS))
                maloteTemp = new ImpressaoDAVOS(sessao).imprimir(modelo, dav.getId()).getMalote();

            // The zero-length default keeps one attachment per DAV even when rendering produced no
            // matching entry, so the attachment count equals davs.size().
            byte[] pdf = new byte[0];
            if (maloteTemp != null && maloteTemp.contem(XorStringDecoderA.decode(""))) {
                pdf = maloteTemp.extrai(XorStringDecoderA.decode(""));
            }

            lstDataSource.add(new UnicoByteArrayDataSource(pdf, nomeArq, XorStringDecoderA.decode("")));
            // The same bytes also go into the combined Malote under the same file name.
            maloteFinal.inclui(nomeArq, pdf);
        }

        notificacao.setMalote(maloteFinal);
        notificacao.setDataSources(lstDataSource.toArray(new DataSource[lstDataSource.size()]));

        // A single notification covers every DAV; Arrays.asList returns a fixed-size list.
        return Arrays.asList(notificacao);
    }


    @Override
    public void atualizarInformacoesTextoGenerico() {
        // A null or zero selection leaves the text area untouched.
        Long id = getComboTextoGenerico().getValorLong();
        if (Util.longNullOuZero(id))
            return;

        TextoGenericoRN textoGenericoRN = TextoGenericoRN.getInstance();
        String texto = textoGenericoRN.buscarPorId(id).getTexto();

        if (texto == null) {
            return;
        }

        Filial filial = Contexto.getInstance().getFilial();

        // String.replace swaps every literal occurrence without using regex, so the order of these
        // independent substitutions does not matter.
        texto = texto.replace(VariavelTextoGenerico.RAZAO_SOCIAL.getId(), filial.getRazaoSocialCompleta());
        texto = texto.replace(VariavelTextoGenerico.CNPJ_EMPRESA.getId(), filial.getCnpj());
        texto = texto.replace(VariavelTextoGenerico.NOME_FILIAL_PEDIDO_OU_ORCAMENTO.getId(), filial.getNome());
        texto = texto.replace(VariavelTextoGenerico.INSCRICAO_ESTADUAL_FILIAL_PEDIDO_OU_ORCAMENTO.getId(), filial.getInscricaoEstadual());
        texto = texto.replace(VariavelTextoGenerico.ENDERECO_FILIAL_PEDIDO_OU_ORCAMENTO.getId(), filial.getEndereco());
        texto = texto.replace(VariavelTextoGenerico.NUMERO_ENDERECO_FILIAL_PEDIDO_OU_ORCAMENTO.getId(), filial.getNumero());
        texto = texto.replace(VariavelTextoGenerico.CIDADE_FILIAL_PEDIDO_OU_ORCAMENTO.getId(), filial.getCidade());
        texto = texto.replace(VariavelTextoGenerico.CEP_FILIAL_PEDIDO_OU_ORCAMENTO.getId(), filial.getCep());
        texto = texto.replace(VariavelTextoGenerico.UF_FILIAL_PEDIDO_OU_ORCAMENTO.getId(), filial.getEstado());
        texto = texto.replace(VariavelTextoGenerico.DATA_ATUAL.getId(), Util.formataDataHora(DataHoraFactory.getData(), ""));
        texto = texto.replace(VariavelTextoGenerico.DATA_ATUAL.getId(), Util.formataDataHora(DataHoraFactory.getData(), ""));

        // Without DAVs the method returns before any setText, so the editor keeps its previous
        // text.
        if (davs == null) {
            return;
        }

        String total;

        // The count placeholder becomes the list size; three DAVs give "3".
        total = texto.replace(VariavelTextoGenerico.TOTAL_DOCUMENTOS_PEDIDO_OU_ORCAMENTO.getId(), String.valueOf(davs.size()));

        // This intermediate text is shown now and replaced by the fully filled text at the end.
        getEditTexto().setText(total);

        String codigoDocumentos = "";
        List<String> nomeRepresentantes = new ArrayList<String>();
        String nomeRepresentante = "";
        String nomeCliente = "";
        BigDecimal valorTotal = BigDecimal.ZERO;
        // The first DAV seeds every aggregate, and later DAVs append or add to them.
        boolean primeiro = true;


        Entidade entidade = null;

        for (Dav dav : davs) {
            // A representative is looked up for every DAV, including the first.
            Entidade representante = EntidadeRN.getInstance().buscarPorId(dav.getIdRepresentante());

            if (primeiro) {
                primeiro = false;
                // The client, and so every client placeholder below, comes only from the first
                // DAV.
                entidade = EntidadeRN.getInstance().buscarPorId(dav.getIdCliente());

                codigoDocumentos = dav.getCodigo().toString();

                if (representante != null && !Util.stringNullOrEmpty(representante.getNome())) {
                    nomeRepresentantes.add(representante.getNome());
                    nomeRepresentante = representante.getNome();
                }

                nomeCliente = entidade != null ? entidade.getNome() : "";
                // The total starts from the first value and later values are added. For example,
                // 100.00, 50.50 and 20.00 give 170.50.
                valorTotal = dav.getValor();
                continue;
            }

            // Codes are joined in list order with a decoded separator.
            codigoDocumentos += XorStringDecoderA.decode("") + dav.getCodigo();

            if (representante != null && !Util.stringNullOrEmpty(representante.getNome())) {
                // Representatives are deduplicated by exact name. For example, names A, B, A give
                // the list A, B and the joined text lists A then B once each.
                if (!nomeRepresentantes.contains(representante.getNome())) {
                    nomeRepresentantes.add(representante.getNome());
                    nomeRepresentante += XorStringDecoderA.decode("") + representante.getNome();
                }
            }

            valorTotal = valorTotal.add(dav.getValor());
        }

        total = total.replace(VariavelTextoGenerico.CODIGO_DOCUMENTOS_PEDIDO_OU_ORCAMENTO.getId(), codigoDocumentos);
        total = total.replace(VariavelTextoGenerico.NOME_CLIENTE_PEDIDO_OU_ORCAMENTO.getId(), nomeCliente);
        total = total.replace(VariavelTextoGenerico.VENDEDOR_PEDIDO_OU_ORCAMENTO.getId(), nomeRepresentante);
        // The total appears both as a formatted number and spelled out in words by Extenso.
        total = total.replace(VariavelTextoGenerico.VALOR_TOTAL_DOCUMENTOS_PEDIDO_OU_ORCAMENTO.getId(), Util.formataNumero(valorTotal, XorStringDecoderA.decode("")));
        total = total.replace(VariavelTextoGenerico.VALOR_TOTAL_DOCUMENTOS_POR_EXTENSO_PEDIDO_OU_ORCAMENTO.getId(), new Extenso(valorTotal).toString());

        // Client placeholders are replaced only when the first DAV's client was found.
        if (entidade != null) {
            CidadeRN cidadeRN = CidadeRN.getInstance();
            // The city is resolved from the client's address city id.
            Cidade cidade = cidadeRN.buscarPorId(entidade.getEndereco().getIdCidade());

            String nomeCidade = cidade.getNome();
            String cep = entidade.getEndereco().getCep();
            String estado = entidade.getEndereco().getEstado();

            total = total.replace(VariavelTextoGenerico.RAZAO_SOCIAL_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(), entidade.getRazaoSocial());
            total = total.replace(VariavelTextoGenerico.CNPJ_CPF_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(), entidade.getCnpjCpf());
            total = total.replace(VariavelTextoGenerico.INSCRICAO_ESTADUAL_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(), entidade.getInscricaoEstadual());
            total = total.replace(VariavelTextoGenerico.ENDERECO_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(), entidade.getEndereco().getEndereco());
            total = total.replace(VariavelTextoGenerico.BAIRRO_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(), entidade.getEndereco().getBairro());
            total = total.replace(VariavelTextoGenerico.COMPLEMENTO_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(), entidade.getEndereco().getComplemento());
            total = total.replace(VariavelTextoGenerico.NUMERO_ENDERECO_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(), entidade.getEndereco().getNumero());
            // Only the city, CEP and state fall back to a decoded default when null; the other
            // client fields are passed as they are.
            total = total.replace(VariavelTextoGenerico.CIDADE_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(), nomeCidade != null ? nomeCidade : XorStringDecoderA.decode(""));
            total = total.replace(VariavelTextoGenerico.CEP_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(), cep != null ? cep : XorStringDecoderA.decode(""));
            total = total.replace(VariavelTextoGenerico.UF_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(), estado != null ? estado : XorStringDecoderA.decode(""));
            total = total.replace(VariavelTextoGenerico.PROFISSAO_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(), entidade.getProfissao());

        } else {
            // replaceAll treats the decoded text as a regular expression and deletes every match.
            total = total.replaceAll(XorStringDecoderA.decode(""), "");
        }

        getEditTexto().setText(total);
    }

    @Override
    public void habilitaDesabilitaCampos(boolean value) {
        super.habilitaDesabilitaCampos(value);
        // Beyond the inherited fields, the generic-text combo follows the same enabled state.
        getComboTextoGenerico().setEnabled(value);
    }

    @Override
    public TipoModelo getTipoModelo() {
        return tipoModelo;
    }

    @Override
    public boolean isPossuiCampoEscolhaTipoEmail() {
        return true;
    }


}
