/*
 * Credit-limit checks for sales documents and service orders. Two queries sum a client's open
 * amount in documents of a given type, appending optional SQL clauses and their parameters in
 * lockstep. The isVerificarLimiteCredito overloads decide whether a check applies. The
 * validarLimiteCredito overloads choose the documents to ignore and the atraso rule, then hand the
 * actual test to EntidadeCommonRN.
 */
package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoDadosFinanceiroFaturamento;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.modulo.vendas.AcaoEscolhidaClienteComAtraso;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;

public class LimiteCreditoRN extends AbstractRegraNegocioSimplificada {

    public static LimiteCreditoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LimiteCreditoRN.class);
    }

    /** Total em aberto do cliente nos documentos do tipo (entre as datas, quando dadas; com os vencidos, se pedido). */
    public BigDecimal buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV tipoDocumento, LocalDate dataInicial, LocalDate dataFinal,
            boolean considerarVencidos, Long idCliente) {
        // Parameter order must match the placeholder order in the SQL: the type id and client id
        // come first, then one value for each optional clause in the order it is appended.
        StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
        List<Object> parametros = new ArrayList<>();
        parametros.add(tipoDocumento.getId());
        parametros.add(idCliente);
        if (dataInicial != null) {
            sql.append(XorStringDecoderB.decode(""));
            parametros.add(dataInicial);
        }
        if (dataFinal != null) {
            sql.append(XorStringDecoderB.decode(""));
            parametros.add(dataFinal);
        }
        if (!considerarVencidos) {
            sql.append(XorStringDecoderB.decode(""));
            // When overdue documents are left out, today's date from DataHoraFactory is passed as
            // the value for the added clause.
            parametros.add(DataHoraFactory.getData());
        }
        Object total = SqlNativo.executaQueryValor(sql.toString(), parametros.toArray());
        // A null sum becomes zero; any other result goes through toString, so whatever numeric
        // type the driver returns ends as BigDecimal (a Double 150.5 becomes 150.5).
        return total == null ? BigDecimal.ZERO : new BigDecimal(total.toString());
    }


    /**
     * Total em aberto dos clientes (o cliente e, quando houver, os seus dependentes) nos documentos do tipo, sem os documentos de idsFiltro (o que esta em edicao), so da forma
     * de pagamento informada (todas, com null) e com as vendas a vista apenas quando pedido.
     */
    public BigDecimal buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV tipoDocumento, List<Long> idsFiltro, Long idFormaPagamento,
            boolean considerarVendasAVista, Long... idsCliente) {
        // The type id is added before the client list so that its placeholder, in the fixed start
        // of the query, gets the first value.
        StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
        List<Object> parametros = new ArrayList<>();
        parametros.add(tipoDocumento.getId());
        // With no clients the query never runs and the total is zero.
        if (idsCliente == null || idsCliente.length == 0) {
            return BigDecimal.ZERO;
        }
        // Builds one placeholder per client, so three ids give "?,?,?", and each id is added to
        // the parameters in the same order.
        for (int i = 0; i < idsCliente.length; i++) {
            sql.append(i == 0 ? "?" : ",?");
            parametros.add(idsCliente[i]);
        }
        sql.append(XorStringDecoderB.decode(""));
        // Excluded document ids get their own placeholder list between the two appended pieces;
        // the block is skipped when the list is null or empty.
        if (idsFiltro != null && !idsFiltro.isEmpty()) {
            sql.append(XorStringDecoderB.decode(""));
            for (int i = 0; i < idsFiltro.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
                parametros.add(idsFiltro.get(i));
            }
            sql.append(XorStringDecoderB.decode(""));
        }
        if (idFormaPagamento != null) {
            sql.append(XorStringDecoderB.decode(""));
            parametros.add(idFormaPagamento);
        }
        // This clause is appended without a parameter.
        if (!considerarVendasAVista) {
            sql.append(XorStringDecoderB.decode(""));
        }
        Object total = SqlNativo.executaQueryValor(sql.toString(), parametros.toArray());
        return total == null ? BigDecimal.ZERO : new BigDecimal(total.toString());
    }

    /** O limite so e conferido com a funcionalidade ativa, para documento com cliente e valor. */
    public boolean isVerificarLimiteCredito(Sessao sessao, AbstractDav documento) {
        // Gate for AbstractDav: a null document, a missing client, a missing total, or a total of
        // zero or less skips the check.
        return documento != null && isVerificar(documento.getIdCliente(), documento.getValorTotal());
    }

    public boolean isVerificarLimiteCredito(Sessao sessao, OrdemServico ordemServico) {
        return ordemServico != null && isVerificar(ordemServico.getIdCliente(), ordemServico.getValor());
    }

    /**
     * Unlike the other overloads, only the feature flag and a non-null argument count here; client
     * and value are not looked at.
     */
    public boolean isVerificarLimiteCredito(Sessao sessao, OrdemServicoDadosFinanceiroFaturamento dados) {
        return dados != null && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO);
    }

    /**
     * Confere o limite do cliente para o total do documento, ignorando o proprio documento (ja gravado) na divida. Conforme
     * a configuracao, estourar o limite pergunta (UnicoPerguntaUsuarioException) ou recusa. O limite e o da forma de pagamento
     * (tipo de documento financeiro) do documento, como na nota fiscal; as restricoes de atraso nao valem quando a tela
     * permitiu o cliente com atraso, um supervisor o liberou ou o liberou a vista numa condicao a vista.
     */
    public void validarLimiteCredito(Sessao sessao, AbstractDav documento) throws UnicoMensagemUsuarioException {
        // A stored releasing-user id counts only when it is non-null and non-zero; zero is treated
        // the same as no release.
        Long idUsuarioLiberouAtraso = documento.getIdUsuarioLiberouAtraso();
        // Atraso checks apply unless the action is PERMITIR, or it is LIBERAR_A_VISTA on a
        // condition that CondicaoPagamentoRN reports as à vista; LIBERAR_A_VISTA on a term
        // condition is still checked.
        boolean verificarAtrasos = (idUsuarioLiberouAtraso == null || idUsuarioLiberouAtraso == 0L)
                && !AcaoEscolhidaClienteComAtraso.PERMITIR.equals(documento.getAcaoEscolhidaClienteComAtraso())
                && !(AcaoEscolhidaClienteComAtraso.LIBERAR_A_VISTA.equals(documento.getAcaoEscolhidaClienteComAtraso())
                        && CondicaoPagamentoRN.getInstance().isCondicaoPagamentoAVista(documento.getIdcondicaopagamento()));
        // The document's own id goes as idDocumento with nothing else ignored, and validar skips
        // the call when there is no client.
        validar(sessao, documento.getIdCliente(), documento.getIdTipoDocumentoFinanceiro(), documento.getValorTotal(), verificarAtrasos, documento.getId(), null);
    }

    public void validarLimiteCredito(Sessao sessao, OrdemServico ordemServico, List<Long> idsIgnorados, boolean verificarAtrasos)
            throws UnicoMensagemUsuarioException {
        // The caller's list is copied before adding, so the service order's id joins the ignored
        // documents without changing idsIgnorados.
        List<Long> documentos = idsIgnorados == null ? new ArrayList<>() : new ArrayList<>(idsIgnorados);
        if (ordemServico.getId() != null) {
            documentos.add(ordemServico.getId());
        }
        EntidadeCommonRN.getInstance().verificaSeEstourouLimiteCreditoClienteIgnorandoDocumentos(sessao, ordemServico.getIdCliente(),
                ordemServico.getIdTipoDocumentoFinanceiro(), ordemServico.getValor(), verificarAtrasos, null, documentos);
    }

    /** Faturamento de varias ordens de servico juntas: o total de todas contra o limite do cliente delas. */
    public void validarLimiteCredito(Sessao sessao, OrdemServicoDadosFinanceiroFaturamento dados, List<OrdemServico> ordensServico)
            throws UnicoMensagemUsuarioException {
        if (ordensServico == null || ordensServico.isEmpty()) {
            return;
        }
        // Values are summed with null counted as zero: orders of 100, null and 50 are checked as a
        // total of 150.
        BigDecimal total = BigDecimal.ZERO;
        List<Long> documentos = new ArrayList<>();
        for (OrdemServico os : ordensServico) {
            total = total.add(os.getValor() == null ? BigDecimal.ZERO : os.getValor());
            if (os.getId() != null) {
                documentos.add(os.getId());
            }
        }
        // The first order's client stands for all of them, and atraso checks are always on here.
        EntidadeCommonRN.getInstance().verificaSeEstourouLimiteCreditoClienteIgnorandoDocumentos(sessao, ordensServico.get(0).getIdCliente(),
                dados.getIdTipoDocumento(), total, true, null, documentos);
    }

    /**
     * Needs the LIMITE_CREDITO feature active, a client and a positive total; signum rules out
     * both zero and negative values.
     */
    private boolean isVerificar(Long idCliente, BigDecimal total) {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO) && idCliente != null && total != null
                && total.signum() > 0;
    }

    /**
     * Thin wrapper: a null client ends here without any check.
     */
    private void validar(Sessao sessao, Long idCliente, Long idCondicaoPagamento, BigDecimal total, boolean verificarEntidade, Long idDocumento,
            Long idDocumentoIgnorado) throws UnicoMensagemUsuarioException {
        if (idCliente != null) {
            EntidadeCommonRN.getInstance().verificaSeEstourouLimiteCreditoCliente(sessao, idCliente, idCondicaoPagamento, total, verificarEntidade,
                    idDocumento, idDocumentoIgnorado);
        }
    }
}
