/*
 * Builds the notification for a batch of budget documents. For each document it prints the model
 * chosen in the window and attaches the result. It also fills the selected template text with
 * branch, document and client values. The base class supplies the document list, the combos and
 * the text editor. This class supplies the budget-specific attachment, naming, template filling
 * and model type.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Extenso;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.UnicoByteArrayDataSource;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloImpressaoCabecalho;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamento;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.domain.pojo.generico.VariavelTextoGenerico;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.TextoGenericoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.impressao.ImpressaoOrcamentoFaturamento;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import java.math.BigDecimal;
import java.util.List;

import javax.activation.DataSource;

import unnamed.StringDecoder;

public class JanelaEnviarNotificacaoOrcamentoFaturamento extends  JanelaEnviarNotificacaoAbstractFaturamento<OrcamentoFaturamento> {

    /**
     * After the base class builds the window, the editor is cleared, so it stays empty until a
     * template is chosen.
     */
    public JanelaEnviarNotificacaoOrcamentoFaturamento(List<OrcamentoFaturamento> documentos,TipoNotificacao tipo) {
        super(documentos,tipo);getEditTexto().setText("");
    }

    /**
     * Returning true makes the window offer a print-model combo, which adicionarArquivosGerados
     * later reads.
     */
    @Override
    public boolean isPossuiCampoModelo() {
        return true;
    }

    /**
     * Limits the template combo to texts registered for order-or-budget messages.
     */
    @Override
    public LocalUsoTextoGenerico getLocalUsoTextoGenerico() {
        return LocalUsoTextoGenerico.EMAIL_PEDIDO_OU_ORCAMENTO;
    }

    /**
     * Prints one budget with the chosen model, then stores the output in the main bundle and the
     * attachment list under the same file name built from the budget code.
     */
    @Override
    protected void adicionarArquivosGerados(Malote malotePrincipal, List<DataSource> anexos, OrcamentoFaturamento entidade) throws UnicoMensagemUsuarioException {
        String nomeArquivo = StringDecoder.decode("") + entidade.getCodigo() + StringDecoder.decode("");

        // instancia o modelo de impressao
        ModeloImpressaoCabecalho modelo = (ModeloImpressaoCabecalho) getComboModelo().getValor();

        // Starts empty, so a print that returns no bundle, or lacks the expected entry, still
        // yields an attachment with zero bytes instead of failing.
        byte[] bytes = new byte[0];

        // instancia o Malote
        Malote malote;

        // gera a impressao
        malote = new ImpressaoOrcamentoFaturamento(Contexto.getInstance().getSessao()).imprimir(modelo,entidade.getId()).getMalote();

        // obtem os bytes
        if (malote != null && malote.contem(StringDecoder.decode(""))) {
            // Only the named entry of the print bundle is taken; any other entries it holds are
            // ignored.
            bytes = malote.extrai(StringDecoder.decode(""));
        }

        // inclui o arquivo no Malote Principal
        malotePrincipal.inclui(nomeArquivo,bytes);

        // adiciona o arquivo as lista de anexos
        anexos.add(new UnicoByteArrayDataSource(bytes,nomeArquivo,StringDecoder.decode("")));
    }

    @Override
    protected String getNomeDocumentoSingular() {
        return "Orçamento";
    }

    @Override
    protected String getNomeDocumentoPlural() {
        return StringDecoder.decode("");
    }

    /**
     * Rebuilds the editor text from the selected template, replacing placeholders in three passes:
     * branch data, then document totals and codes, then the first document's client. A null or
     * zero selection, or a template without text, leaves the editor unchanged.
     */
    @Override
    public void atualizarInformacoesTextoGenerico() {
        // obtem o valor selecionado
        Long id = getComboTextoGenerico().getValorLong();

        if (Util.longNullOuZero(id)) {
            return;
        }

        // obtem o texto genérico associado ao valor
        String texto = TextoGenericoRN.getInstance().buscarPorId(id).getTexto();

        if (texto == null) {
            return;
        }

        // atualiza o texto com as variaveis da filial
        Filial filial = Contexto.getInstance().getFilial();

        // Branch values come from the session context, not from the documents, so they are the
        // same for every budget in the batch.
        texto = texto.replace(VariavelTextoGenerico.RAZAO_SOCIAL.getId(),filial.getRazaoSocialCompleta());
        texto = texto.replace(VariavelTextoGenerico.CNPJ_EMPRESA.getId(),filial.getCnpj());
        texto = texto.replace(VariavelTextoGenerico.NOME_FILIAL_PEDIDO_OU_ORCAMENTO.getId(),filial.getNome());
        texto = texto.replace(VariavelTextoGenerico.INSCRICAO_ESTADUAL_FILIAL_PEDIDO_OU_ORCAMENTO.getId(),filial.getInscricaoEstadual());
        texto = texto.replace(VariavelTextoGenerico.ENDERECO_FILIAL_PEDIDO_OU_ORCAMENTO.getId(),filial.getEndereco());
        texto = texto.replace(VariavelTextoGenerico.NUMERO_ENDERECO_FILIAL_PEDIDO_OU_ORCAMENTO.getId(),filial.getNumero());
        texto = texto.replace(VariavelTextoGenerico.CIDADE_FILIAL_PEDIDO_OU_ORCAMENTO.getId(),filial.getCidade());
        texto = texto.replace(VariavelTextoGenerico.CEP_FILIAL_PEDIDO_OU_ORCAMENTO.getId(),filial.getCep());
        texto = texto.replace(VariavelTextoGenerico.UF_FILIAL_PEDIDO_OU_ORCAMENTO.getId(),filial.getEstado());
        // The current date is written day first, for example 05/03/2024.
        texto = texto.replace(VariavelTextoGenerico.DATA_ATUAL.getId(), Util.formataDataHora(DataHoraFactory.getData(), "dd/MM/yyyy"));
        // The editor is updated after each pass, so an early return below still leaves the branch
        // values filled in.
        getEditTexto().setText(texto);

        // atualiza o texto com as variaveis dos documentos
        List<OrcamentoFaturamento> orcamentos = getListaDocumentos();

        if (orcamentos == null) {
            return;
        }
        // The count is the number of documents handed to the window, for example "3" for three
        // selected budgets.
        texto = texto.replace(VariavelTextoGenerico.TOTAL_DOCUMENTOS_PEDIDO_OU_ORCAMENTO.getId(), Integer.toString(orcamentos.size()));
        getEditTexto().setText(texto);

        // atualiza o texto com os codigos, vendedores e total dos documentos
        StringBuilder builderCodigo = new StringBuilder();
        StringBuilder builderVendedor = new StringBuilder();
        BigDecimal total = BigDecimal.ZERO;

        // A single pass sums the values, joins the codes and collects distinct sellers. For
        // budgets worth 100.00, 250.50 and 49.50, the total is 400.00.
        for (OrcamentoFaturamento orcamento : orcamentos) {
            Entidade vendedor;

            // Each budget's value is added to the running total; BigDecimal keeps the cents exact.
            total = total.add(orcamento.getValor());
            if (builderCodigo.length() > 0) {
                builderCodigo.append(StringDecoder.decode(""));
            }
            builderCodigo.append(orcamento.getCodigo());

            // vendedor
            Long idVendedor = orcamento.getIdRepresentante();
            // Budgets with no representative, null or zero, add nothing to the seller list.
            if (!Util.longNullOuZero(idVendedor)) {
                vendedor = EntidadeRN.getInstance().buscarPorId(idVendedor);
                if (vendedor != null) {
                    // A seller is added only when its text does not already occur in the list. Two
                    // budgets from the same seller therefore list that name once, and a name
                    // contained in an earlier, longer one is also skipped.
                    if (builderVendedor.indexOf(vendedor.toString()) < 0) {
                        if (builderVendedor.length() > 0) {
                            builderVendedor.append(StringDecoder.decode(""));
                        }
                        builderVendedor.append(vendedor);
                    }
                }
            }
        }
        // The seller list, the formatted total, the total written out in words and the code list
        // all come from the loop above.
        texto = texto.replace(VariavelTextoGenerico.VENDEDOR_PEDIDO_OU_ORCAMENTO.getId(), builderVendedor);
        texto = texto.replace(VariavelTextoGenerico.VALOR_TOTAL_DOCUMENTOS_PEDIDO_OU_ORCAMENTO.getId(), Util.formataNumero(total, StringDecoder.decode("")));
        texto = texto.replace(VariavelTextoGenerico.VALOR_TOTAL_DOCUMENTOS_POR_EXTENSO_PEDIDO_OU_ORCAMENTO.getId(), new Extenso(total).toString());
        texto = texto.replace(VariavelTextoGenerico.CODIGO_DOCUMENTOS_PEDIDO_OU_ORCAMENTO.getId(), builderCodigo);

        // atualiza o texto com as variaveis do cliente do primeiro documento
        Long idEntidade = orcamentos.get(0).getIdCliente();
        // Client placeholders use only the first document's client, even when the batch holds
        // budgets for several clients.
        Entidade entidade = EntidadeRN.getInstance().buscarPorId(idEntidade);
        if (entidade != null) {
            Cidade cidade = CidadeRN.getInstance().buscarPorId(entidade.getEndereco().getIdCidade());
            String cidadeStr = cidade.getNome();
            String cep = entidade.getEndereco().getCep();
            String uf = entidade.getEndereco().getEstado();

            texto = texto.replace(VariavelTextoGenerico.NOME_CLIENTE_PEDIDO_OU_ORCAMENTO.getId(), entidade.getNome());
            texto = texto.replace(VariavelTextoGenerico.RAZAO_SOCIAL_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(),entidade.getRazaoSocial());
            texto = texto.replace(VariavelTextoGenerico.CNPJ_CPF_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(),entidade.getCnpjCpf());
            texto = texto.replace(VariavelTextoGenerico.INSCRICAO_ESTADUAL_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(),entidade.getInscricaoEstadual());
            texto = texto.replace(VariavelTextoGenerico.ENDERECO_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(),entidade.getEndereco().getEndereco());
            texto = texto.replace(VariavelTextoGenerico.BAIRRO_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(),entidade.getEndereco().getBairro());
            texto = texto.replace(VariavelTextoGenerico.COMPLEMENTO_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(),entidade.getEndereco().getComplemento());
            texto = texto.replace(VariavelTextoGenerico.NUMERO_ENDERECO_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(),entidade.getEndereco().getNumero());
            // City, postal code and state fall back to a decoded default when missing, while the
            // other client fields are passed as returned.
            texto = texto.replace(VariavelTextoGenerico.CIDADE_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(),cidadeStr !=null ? cidadeStr : StringDecoder.decode(""));
            texto = texto.replace(VariavelTextoGenerico.CEP_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(),cep != null ? cep : StringDecoder.decode(""));
            texto = texto.replace(VariavelTextoGenerico.UF_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(),uf != null ? uf : StringDecoder.decode(""));
            texto = texto.replace(VariavelTextoGenerico.PROFISSAO_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(),entidade.getProfissao());
        }else{
            // With no client found, text matching the decoded pattern is removed instead of being
            // filled.
            texto = texto.replaceAll(StringDecoder.decode(""), "");
        }
        // The final text, with all three passes applied, replaces whatever the editor showed
        // before.
        getEditTexto().setText(texto);

    }

    /**
     * Besides the base fields, the template combo is switched on and off, so a template can't be
     * changed while the fields are locked.
     */
    @Override
    public void habilitaDesabilitaCampos(boolean habilitar) {
        super.habilitaDesabilitaCampos(habilitar);
        getComboTextoGenerico().setEnabled(habilitar);
    }

    /**
     * Tells the model combo which print models belong to this window.
     */
    @Override
    public TipoModelo getTipoModelo() {
        return TipoModelo.ORCAMENTO_FATURAMENTO;
    }

    /**
     * Returning true makes the window offer a choice of e-mail type.
     */
    @Override
    public boolean isPossuiCampoEscolhaTipoEmail() {
        return true;
    }
}
