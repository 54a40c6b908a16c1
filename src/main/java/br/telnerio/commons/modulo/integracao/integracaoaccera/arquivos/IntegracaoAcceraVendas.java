/*
 * Builds the sales file. For each supplier id it runs one native SQL query over dataInicial to
 * dataFinal, maps every row to a VendaAccera, and writes the rows between a header carrying matriz
 * and the period and a footer. Rows are appended in supplier-list order, then in the order each
 * query returns them, with no sorting or deduplication here. Quantity and total are scaled before
 * being written. A null result means no sales, which includes the case of no supplier ids.
 */
package br.telnerio.commons.modulo.integracao.integracaoaccera.arquivos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;
import br.telnerio.commons.modulo.integracao.arquivo.Registro;
import br.telnerio.commons.modulo.integracao.enuns.TipoData;
import br.telnerio.commons.modulo.integracao.integracaoaccera.pojo.VendaAccera;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/** Arquivo de vendas da integração: os itens vendidos no período dos produtos dos fornecedores da integração. */
public class IntegracaoAcceraVendas extends IntegracaoAcceraBase {

    /**
     * Used only in the header. The CNPJ written in each record comes from the query row, not from
     * this field.
     */
    private final Filial matriz;
    /**
     * Each id costs one query. A null or empty list yields no sales and therefore a null file.
     */
    private final List<Long> listaIDsFornecedores;
    /**
     * Bound as parameter 2 of every query and also written in the header.
     */
    private final LocalDate dataInicial;
    /**
     * Bound as parameter 3 of every query and also written in the header.
     */
    private final LocalDate dataFinal;

    public IntegracaoAcceraVendas(Filial matriz, List<Long> listaIDsFornecedores, LocalDate dataInicial, LocalDate dataFinal) {
        this.matriz = matriz;
        this.listaIDsFornecedores = listaIDsFornecedores;
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
    }

    @Override
    public String getPrefixoArqquivo() {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    @Override
    public ArquivoRemessaIntegracao geraRemessa() throws UnicoMensagemUsuarioException {
        List<VendaAccera> vendas = buscarVendas();
        // buscarVendas never returns null, so this check catches only an empty result.
        if (Util.listNullOrEmpty(vendas)) {
            return null;
        }
        ArquivoRemessaIntegracao arquivo = new ArquivoRemessaIntegracao();
        arquivo.add(getRegistroCabecalhoComFilialDataIncialFinal(XorStringDecoderB.decryptWithFixedKey(""), matriz, dataInicial, dataFinal));
        for (VendaAccera venda : vendas) {
            arquivo.add(getRegistro(venda));
        }
        arquivo.add(getRegistroRodape());
        return arquivo;
    }

    /** Itens vendidos no período, fornecedor a fornecedor. */
    private List<VendaAccera> buscarVendas() {
        // A fresh list is returned even when there are no suppliers, so callers can iterate it
        // without a null check.
        List<VendaAccera> vendas = new ArrayList<>();
        if (Util.listNullOrEmpty(listaIDsFornecedores)) {
            return vendas;
        }
        for (Long idFornecedor : listaIDsFornecedores) {
            // A new SqlNativo is built per supplier from the decoded query text. Its placeholders
            // must accept, in order, the supplier id, the start date and the end date bound below.
            SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
            sql.setLong(1, idFornecedor);
            sql.setDate(2, dataInicial);
            sql.setDate(3, dataFinal);
            // The mapper reads columns 1 to 9 by position, so the query's select list must keep
            // exactly this order or fields shift silently into the wrong setters.
            vendas.addAll(sql.executaQuery(linha -> {
                VendaAccera venda = new VendaAccera();
                venda.setCnpjFilial(linha.getString(1));
                venda.setCodigoCliente(linha.getString(2));
                venda.setCnpjCpfCliente(linha.getString(3));
                venda.setCnpjFornecedor(linha.getString(4));
                venda.setCodigoBarras(linha.getString(5));
                venda.setDocumento(linha.getString(6));
                venda.setDataVenda(linha.getDate(7));
                venda.setQuantidade(linha.getBigDecimal(8));
                venda.setValorTotal(linha.getBigDecimal(9));
                return venda;
            }));
        }
        return vendas;
    }

    /**
     * Turns one sale item into one value record. Field order is the column order of the file.
     */
    private Registro getRegistro(VendaAccera venda) {
        Registro registro = getRegistroValor(XorStringDecoderB.decryptWithFixedKey(""));
        // The document number tags the record, so several items of the same document share the
        // same tag.
        registro.setSufixoCritica(XorStringDecoderB.decryptWithFixedKey("") + venda.getDocumento() + XorStringDecoderB.decryptWithFixedKey(""));
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, Util.apenasNumeros(venda.getCnpjFilial()), 18);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, venda.getCodigoCliente(), 18);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, Util.apenasNumeros(venda.getCnpjCpfCliente()), 18);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, Util.apenasNumeros(venda.getCnpjFornecedor()), 18);
        // Barcode is written as stored, without digit stripping, in 18 positions.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, venda.getCodigoBarras(), 18);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, venda.getDocumento(), 20, false);
        // Sale date is written as yyyymmdd in 8 positions, with the same trailing flags as the
        // customer registration date.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, venda.getDataVenda(), TipoData.AAAAMMDD, 8, true, false);
        // quantidade e valor multiplicados por 1000 e por 100 para levar as casas decimais
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, venda.getQuantidade() == null ? ""
                : Util.formataNumero(venda.getQuantidade().multiply(new BigDecimal(1000)), XorStringDecoderB.decryptWithFixedKey("")), 15);
        // A null value becomes an empty string instead of failing. Otherwise the value is scaled
        // before formatting with a decoded pattern: a total of 12.34 becomes 1234.00 and a
        // quantity of 2.5 becomes 2500.000, each then limited to 15 positions.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, venda.getValorTotal() == null ? ""
                : Util.formataNumero(venda.getValorTotal().multiply(new BigDecimal(100)), XorStringDecoderB.decryptWithFixedKey("")), 15);
        // Current date closes the record, as in the customer and branch files.
        registro.addSemSeparador(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, Util.formataDataHora(DataHoraFactory.getData(), XorStringDecoderB.decryptWithFixedKey("")), 8);
        return registro;
    }
}
