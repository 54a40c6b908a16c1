/*
 * Builds the stock balance export. ProdutoRN returns balances for the given supplier IDs and date
 * range; when that list is not null or empty, the file gets a header with the head-office branch,
 * one record per balance line and a footer, and otherwise null is returned. The header's start and
 * end dates are both today's date, not the query range. In each record, a quantity above zero is
 * scaled by 1000, so 2.5 becomes 2500 before formatting, while a null, zero or negative quantity
 * leaves its 15-wide field blank.
 */
package br.telnerio.commons.modulo.integracao.integracaoaccera.arquivos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;
import br.telnerio.commons.modulo.integracao.arquivo.Registro;
import br.telnerio.commons.modulo.integracao.enuns.TipoData;
import br.telnerio.commons.modulo.integracao.integracaoaccera.pojo.SaldoEstoqueAccera;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

public class IntegracaoAcceraSaldoEstoque extends IntegracaoAcceraBase {

    /**
     * Set once by the constructor. matriz is used only for the header, and the other three only
     * for the query.
     */
    private Filial          matriz;
    private List<Long>      listaIDsFornecedores;
    private LocalDate       dataInicial;
    private LocalDate       dataFinal;

    /**
     * <b>cria a instancia da classe {@link IntegracaoAcceraSaldoEstoque}.</b>
     */
    public IntegracaoAcceraSaldoEstoque(Filial matriz, List<Long> listaIDsFornecedores,
                                        LocalDate dataInicial, LocalDate dataFinal) {
        this.matriz                 = matriz;
        this.listaIDsFornecedores   = listaIDsFornecedores;
        this.dataInicial            = dataInicial;
        this.dataFinal              = dataFinal;
    }

    /** {@inheritDoc} */
    @Override
    public String getPrefixoArqquivo() {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    /** {@inheritDoc} */
    @Override
    public ArquivoRemessaIntegracao geraRemessa() throws UnicoMensagemUsuarioException {
        // The dates are passed on exactly as the constructor received them, including null, with
        // no defaulting in this class.
        List<SaldoEstoqueAccera> lista = ProdutoRN.getInstance().buscarSaldoEstoqueIntegracaoAccera(listaIDsFornecedores, dataInicial, dataFinal);

        ArquivoRemessaIntegracao arquivo = null;

        // With a null or empty list, arquivo is never created, so the caller receives null rather
        // than a file holding only a header and footer.
        if (!Util.listNullOrEmpty(lista)) {
            arquivo = new ArquivoRemessaIntegracao();

            arquivo.add( getRegistroCabecalhoComFilialDataIncialFinal(XorStringDecoderB.decryptWithFixedKey(""), matriz, DataHoraFactory.getData(), DataHoraFactory.getData()) );

            Iterator<SaldoEstoqueAccera> it = lista.iterator();

            while (it.hasNext()) {
                SaldoEstoqueAccera saldoEstoqueAccera = it.next();

                arquivo.add( getRegistro(saldoEstoqueAccera) );
            }

            // The footer is added only after every balance record.
            arquivo.add( getRegistroRodape() );
        }

        return arquivo;
    }

    /**
     * Monta o registro do arquivo para integração.
     * @param saldoEstoqueAccera saldoestoque para montar o registro.
     * @return {@link Registro} registro
     */
    private Registro getRegistro(SaldoEstoqueAccera saldoEstoqueAccera) {
        Registro registro = getRegistroValor(XorStringDecoderB.decryptWithFixedKey(""));

        // Tags the record with the product code placed between two fixed strings.
        registro.setSufixoCritica(XorStringDecoderB.decryptWithFixedKey("") + saldoEstoqueAccera.getCodigoProduto() + XorStringDecoderB.decryptWithFixedKey(""));

        //CNPJ Filial - 18
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, Util.apenasNumeros(saldoEstoqueAccera.getCnpjFilial()), 18);

        //CNPJ Fornecedor - 18
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, Util.apenasNumeros(saldoEstoqueAccera.getCnpjFornecedor()), 18);

        //Código de Barras - 18
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, saldoEstoqueAccera.getCodigoBarras(), 18);

        //Lote - 60
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, saldoEstoqueAccera.getLote(), 60, false);

        //Validade Lote (Data) - 8
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, saldoEstoqueAccera.getValidadeLote(), TipoData.AAAAMMDD, 8, true, false);

        //Saldo Estoque (multiplicado por 1000 para levar as casas decimais; vazio quando nulo, zero ou negativo) - 15
        if ( Util.bigDecimalNullOrZero(saldoEstoqueAccera.getQuantidade()) || (saldoEstoqueAccera.getQuantidade().compareTo(BigDecimal.ZERO) < 0) )
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, "", 15);
        else
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, Util.formataNumero(saldoEstoqueAccera.getQuantidade().multiply(new BigDecimal(1000)), XorStringDecoderB.decryptWithFixedKey("")), 15);

        // A fixed value in an 18-wide field, the same for every record.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, XorStringDecoderB.decryptWithFixedKey(""), 18);


        // The record ends with today's date, read from DataHoraFactory separately for each record
        // and formatted into 8 positions. Unlike the earlier fields, it is added with
        // addSemSeparador.
        registro.addSemSeparador(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, Util.formataDataHora(DataHoraFactory.getData(), XorStringDecoderB.decryptWithFixedKey("")), 8);

        return registro;
    }
}
