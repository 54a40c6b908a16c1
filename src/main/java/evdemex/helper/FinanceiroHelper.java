package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import evdemex.pojo.DocumentoPagar;
import evdemex.pojo.DocumentoReceber;
import evdemex.pojo.EncargoFinanceiroPdv;

import unnamed.XorStringDecoderB;

/**
 * Documentos financeiros consultados e alterados pelo PDV: o título a receber pelo número e emissão, o documento a
 * pagar (crédito do cliente) pelo número e a troca do número do documento de um pagamento e dos títulos dele.
 */
public class FinanceiroHelper {

    /**
     * Título a receber com o número e a data de emissão informados, com o saldo em aberto.
     */
    public DocumentoReceber getDocumentoReceberPorNumero(String numeroDocumento, LocalDate dataEmissao) throws UnicoMensagemUsuarioException {
        for (FinanceiroDado dado : FinanceiroDadoRN.getInstance().buscarPorNumeroDocumento(null, numeroDocumento, TipoFinanceiro.RECEBER)) {
            if (dataEmissao != null && !dataEmissao.equals(dado.getEmissao())) {
                continue;
            }
            DocumentoReceber documento = new DocumentoReceber();
            documento.setIdFinanceiro(dado.getId());
            documento.setCodigoCliente(dado.getCodigoEntidade());
            documento.setTipoDocumento(dado.getTipoDocumento() == null ? null : String.valueOf(dado.getTipoDocumento().getId()));
            documento.setDocumento(dado.getDocumento());
            documento.setFilial(dado.getIdFilial() == null ? null : String.valueOf(dado.getIdFilial()));
            documento.setDataEmissao(dado.getEmissao());
            documento.setDataVencimento(dado.getVencimento());
            documento.setValor(zeroSeNulo(dado.getValor()));
            documento.setValorPago(zeroSeNulo(dado.getSaldo()));
            documento.setEncargos(new EncargoFinanceiroPdv());
            return documento;
        }
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + numeroDocumento);
    }

    /**
     * Documento a pagar (crédito do cliente, como um contra-vale) da filial com o número informado; sem documento ou
     * sem saldo, volta criticado com o motivo.
     */
    public DocumentoPagar getDocumentoPagar(String codigoFilial, String numeroDocumento, boolean apenasComSaldo) {
        Filial filial = FilialRN.getInstance().buscarPorCodigo(codigoFilial);
        List<FinanceiroDado> dados = new ArrayList<>();
        for (FinanceiroDado dado : FinanceiroDadoRN.getInstance().buscarPorNumeroDocumento(null, numeroDocumento, TipoFinanceiro.PAGAR)) {
            if (filial == null || filial.getId().equals(dado.getIdFilial())) {
                dados.add(dado);
            }
        }
        DocumentoPagar documento = new DocumentoPagar();
        documento.setDocumento(numeroDocumento);
        if (dados.isEmpty()) {
            documento.setCriticado(true);
            documento.setCritica(XorStringDecoderB.decode("") + numeroDocumento);
            return documento;
        }
        FinanceiroDado dado = dados.get(0);
        BigDecimal saldo = zeroSeNulo(dado.getSaldo());
        documento.setValor(saldo);
        documento.setDataEmissao(dado.getEmissao());
        if (!Util.stringNullOrEmpty(dado.getCodigoEntidade())) {
            documento.setCliente(new ClienteHelper().getCliente(dado.getCodigoEntidade(), true, false, null, false));
        }
        if (saldo.compareTo(BigDecimal.ZERO) <= 0 && apenasComSaldo) {
            documento.setCriticado(true);
            documento.setCritica(XorStringDecoderB.decode("") + numeroDocumento);
        }
        return documento;
    }

    /**
     * Troca o número do documento do pagamento (pelo uuid dele) e dos títulos que o pagamento gerou.
     */
    public static void substituirDocumento(UUID uuidPagamento, String novoDocumento, Sessao sessao) throws UnicoMensagemUsuarioException {
        Long idPagamento;
        try (Sql sql = new Sql(new USelect(PagamentoRN.getInstance().getTabela())
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, uuidPagamento)))) {
            sql.executaQuery();
            idPagamento = sql.next() ? sql.getLong(XorStringDecoderB.decode("")) : null;
        }
        Pagamento pagamento = idPagamento == null ? null : PagamentoRN.getInstance().buscarPorId(idPagamento);
        if (pagamento == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + uuidPagamento);
        }

        List<Long> idsFinanceiro = new ArrayList<>();
        try (Sql sql = new Sql(new USelect(FinanceiroDadoRN.getInstance().getTabela())
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pagamento.getId())))) {
            sql.executaQuery();
            while (sql.next()) {
                idsFinanceiro.add(sql.getLong(XorStringDecoderB.decode("")));
            }
        }

        UnicoTransacao.persistir(() -> {
            pagamento.setDocumento(novoDocumento);
            PagamentoRN.getInstance().alterar(pagamento, sessao);
            for (Long idFinanceiro : idsFinanceiro) {
                new Sql(new UUpdate(FinanceiroDadoRN.getInstance().getTabela(), FinanceiroDado.class, idFinanceiro,
                        new ColunaUPD(XorStringDecoderB.decode(""), novoDocumento))).executaUpdate();
            }
        });
    }

    private static BigDecimal zeroSeNulo(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }
}
