/*
 * Prepares supplier notifications for purchase orders. getListaPedidoCompraNotificacao groups the
 * orders by supplier and fills in contact details, subject and a message taken from the
 * purchase-order e-mail template. getListaNotificacao then turns each of those into a Notificacao,
 * with every order printed and attached. getMensagemTextoGenerico fills in the template variables
 * and is public, so a message can also be built for any template id. Each step works only on its
 * arguments and on lookups through other rule objects.
 */
package br.telnerio.commons.modulo.compras.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.UnicoByteArrayDataSource;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.ModeloImpressaoCabecalho;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraNotificacao;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.domain.pojo.generico.TextoGenerico;
import br.telnerio.commons.domain.pojo.generico.VariavelTextoGenerico;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.regranegocio.TextoGenericoRN;
import br.telnerio.commons.modulo.compras.dao.PedidoCompraNotificacaoDAO;
import br.telnerio.commons.modulo.compras.impressao.ImpressaoPedidoCompra;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.activation.DataSource;

import unnamed.XorStringDecoderB;

public class PedidoCompraNotificacaoRN extends AbstractRegraNegocio<PedidoCompraNotificacao, PedidoCompraNotificacaoDAO> {

    public PedidoCompraNotificacaoRN() {
        super(new PedidoCompraNotificacaoDAO());
    }

    public PedidoCompraNotificacaoRN(PedidoCompraNotificacaoDAO dao) {
        super(dao);
    }

    public static PedidoCompraNotificacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoCompraNotificacaoRN.class);
    }

    @Override
    public PedidoCompraNotificacaoDAO getDao() {
        return (PedidoCompraNotificacaoDAO) super.getDao();
    }

    /**
     * Texto da mensagem ao fornecedor a partir do texto generico escolhido: as variaveis da empresa, da data e dos
     * pedidos (codigos e valor total de todos os pedidos do fornecedor) sao substituidas; sem texto generico fica a
     * mensagem atual.
     */
    public String getMensagemTextoGenerico(Sessao sessao, String fornecedor, Long idTextoGenerico, String mensagemAtual,
            List<?> pedidos) {
        // A null or 0 template id skips the lookup. A missing template or blank text returns
        // mensagemAtual unchanged.
        TextoGenerico textoGenerico = Util.longNullOuZero(idTextoGenerico) ? null : TextoGenericoRN.getInstance().buscarPorId(idTextoGenerico);
        if (textoGenerico == null || Util.stringNullOrEmpty(textoGenerico.getTexto())) {
            return mensagemAtual;
        }
        StringBuilder codigos = new StringBuilder();
        BigDecimal valorTotal = BigDecimal.ZERO;
        if (pedidos != null) {
            // The list is untyped, so entries that are not PedidoCompra are ignored instead of
            // failing the cast.
            for (Object item : pedidos) {
                if (!(item instanceof PedidoCompra)) {
                    continue;
                }
                PedidoCompra pedido = (PedidoCompra) item;
                // The separator goes only between codes, so three orders give code, separator,
                // code, separator, code.
                if (codigos.length() > 0) {
                    codigos.append(XorStringDecoderB.decode(""));
                }
                codigos.append(pedido.getCodigo());
                // Orders without a total are left out of the sum, so orders of 100.00 and null
                // give 100.00.
                if (pedido.getValorTotal() != null) {
                    valorTotal = valorTotal.add(pedido.getValorTotal());
                }
            }
        }
        String texto = textoGenerico.getTexto();
        // Each variable is replaced at every occurrence, in this order, with values from the
        // session branch and the current date.
        texto = texto.replace(VariavelTextoGenerico.RAZAO_SOCIAL.getId(), sessao.getFilial().getRazaoSocialCompleta());
        texto = texto.replace(VariavelTextoGenerico.CNPJ_EMPRESA.getId(), sessao.getFilial().getCnpj());
        texto = texto.replace(VariavelTextoGenerico.DATA_ATUAL.getId(), Util.formataDataHora(DataHoraFactory.getData(), ""));
        // The total is formatted with 2 decimal places.
        texto = texto.replace(VariavelTextoGenerico.VALOR_TOTAL_PEDIDO_COMPRA.getId(), Util.formataNumero(valorTotal, 2));
        texto = texto.replace(VariavelTextoGenerico.CODIGO_PEDIDO_COMPRA.getId(), codigos.toString());
        // A null supplier name becomes empty text, because String.replace throws on a null
        // replacement.
        texto = texto.replace(VariavelTextoGenerico.NOME_FORNECEDOR_PEDIDO_COMPRA.getId(), fornecedor == null ? "" : fornecedor);
        return texto;
    }

    /**
     * Notificacoes (e-mail ou WhatsApp) aos fornecedores: uma por fornecedor, com a mensagem, o assunto e, anexada, a
     * impressao de cada pedido de compra no modelo escolhido. Sem destino (e-mail ou fone, conforme o tipo) nao envia.
     */
    public List<Notificacao> getListaNotificacao(Sessao sessao, List<PedidoCompraNotificacao> notificacoes, TipoNotificacao tipoNotificacao,
            ModeloImpressaoCabecalho modelo) throws UnicoMensagemUsuarioException {
        List<Notificacao> lista = new ArrayList<>();
        // A null list returns an empty list. An empty list also gives one, since the loop never
        // runs.
        if (notificacoes == null) {
            return lista;
        }
        for (PedidoCompraNotificacao email : notificacoes) {
            // The destination depends on the type: WhatsApp needs a phone, while any other type,
            // including null, needs an e-mail.
            boolean semDestino = TipoNotificacao.WHATSAPP.equals(tipoNotificacao) ? Util.stringNullOrEmpty(email.getFoneEnvio())
                    : Util.stringNullOrEmpty(email.getEmailEnvio());
            if (semDestino) {
                // The first entry without a destination aborts the whole batch with an exception
                // naming the supplier, so no partial list is returned.
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + email.getFornecedor());
            }
            Notificacao notificacao = new Notificacao();
            // E-mail and phone are both copied whatever the type, and the phone keeps only its
            // digits.
            notificacao.setEmail(email.getEmailEnvio());
            notificacao.setEmailCopia(email.getEmailCC());
            notificacao.setFone(Util.apenasNumeros(email.getFoneEnvio()));
            notificacao.setAssunto(email.getAssunto());
            // A null message becomes empty text, which keeps the lowercase prefix check from
            // throwing.
            String mensagem = email.getMensagem() == null ? "" : email.getMensagem();
            notificacao.setMsg(mensagem);
            // HTML mode is chosen when the lowercased message starts with the decoded prefix, so
            // the check ignores case.
            notificacao.setMsgHtml(mensagem.toLowerCase().startsWith(XorStringDecoderB.decode("")));

            Malote anexos = new Malote();
            List<DataSource> dataSources = new ArrayList<>();
            if (email.getListaPedidoCompra() != null) {
                for (Object item : email.getListaPedidoCompra()) {
                    if (!(item instanceof PedidoCompra)) {
                        continue;
                    }
                    PedidoCompra pedido = (PedidoCompra) item;
                    // Each order is printed with a new ImpressaoPedidoCompra for the session in
                    // the chosen model, once per order.
                    Malote impressao = new ImpressaoPedidoCompra(sessao).imprimir(modelo, pedido.getId()).getMalote();
                    byte[] conteudo = new byte[0];
                    // If the print has no entry under the decoded name, the order is still
                    // attached, with zero bytes.
                    if (impressao != null && impressao.contem(XorStringDecoderB.decode(""))) {
                        conteudo = impressao.extrai(XorStringDecoderB.decode(""));
                    }
                    // The file name places the order code between a decoded prefix and suffix.
                    String nomeArquivo = XorStringDecoderB.decode("") + pedido.getCodigo() + XorStringDecoderB.decode("");
                    // The same bytes go into both the Malote and a DataSource with the decoded
                    // content type, so the notification carries each attachment in both forms.
                    anexos.inclui(nomeArquivo, conteudo);
                    dataSources.add(new UnicoByteArrayDataSource(conteudo, nomeArquivo, XorStringDecoderB.decode("")));
                }
            }
            notificacao.setMalote(anexos);
            notificacao.setDataSources(dataSources.toArray(new DataSource[0]));
            lista.add(notificacao);
        }
        return lista;
    }

    /**
     * Uma notificacao por fornecedor com os seus pedidos de compra: o e-mail e o celular do fornecedor, o assunto com
     * os codigos dos pedidos e a mensagem do texto generico de e-mail de pedido de compra.
     */
    public List<PedidoCompraNotificacao> getListaPedidoCompraNotificacao(Sessao sessao, List<PedidoCompra> pedidos) {
        List<PedidoCompraNotificacao> notificacoes = new ArrayList<>();
        if (pedidos == null) {
            return notificacoes;
        }
        // The LinkedHashMap keeps suppliers in the order of their first order, and orders without
        // a supplier share the null key.
        Map<Long, List<PedidoCompra>> porFornecedor = new LinkedHashMap<>();
        for (PedidoCompra pedido : pedidos) {
            porFornecedor.computeIfAbsent(pedido.getIdFornecedor(), f -> new ArrayList<>()).add(pedido);
        }
        // The template id is looked up once and then used for every supplier.
        Long idTextoGenerico = TextoGenericoRN.getInstance().buscarTextoGenericoPorLocalUso(LocalUsoTextoGenerico.EMAIL_PEDIDO_COMPRA);
        for (Map.Entry<Long, List<PedidoCompra>> grupo : porFornecedor.entrySet()) {
            // A null supplier key gives no entity, which means an empty name and no e-mail or
            // phone. getListaNotificacao then rejects that entry unless a destination is filled in
            // first.
            Entidade fornecedor = grupo.getKey() == null ? null : EntidadeRN.getInstance().buscarPorId(grupo.getKey());
            // Legal entities use razao social when it is present; others, and legal entities with
            // a blank razao social, use nome.
            String nomeFornecedor = fornecedor == null ? "" : (TipoPessoa.JURIDICA.equals(fornecedor.getTipoPessoa())
                    && !Util.stringNullOrEmpty(fornecedor.getRazaoSocial()) ? fornecedor.getRazaoSocial() : fornecedor.getNome());
            StringBuilder codigos = new StringBuilder();
            for (PedidoCompra pedido : grupo.getValue()) {
                if (codigos.length() > 0) {
                    codigos.append(XorStringDecoderB.decode(""));
                }
                codigos.append(pedido.getCodigo());
            }
            PedidoCompraNotificacao notificacao = new PedidoCompraNotificacao();
            notificacao.setFornecedor(nomeFornecedor);
            notificacao.setListaPedidoCompra(grupo.getValue());
            notificacao.setEmailEnvio(fornecedor == null ? null : fornecedor.getEmail());
            notificacao.setFoneEnvio(fornecedor == null ? null : fornecedor.getCelular());
            // The subject is the decoded prefix followed by the supplier's order codes joined with
            // the decoded separator.
            notificacao.setAssunto(XorStringDecoderB.decode("") + codigos);
            notificacao.setIdTextoGenerico(idTextoGenerico);
            // The message starts from an empty current message, so it stays empty when no usable
            // template exists.
            notificacao.setMensagem(getMensagemTextoGenerico(sessao, nomeFornecedor, idTextoGenerico, "", grupo.getValue()));
            notificacoes.add(notificacao);
        }
        return notificacoes;
    }
}
