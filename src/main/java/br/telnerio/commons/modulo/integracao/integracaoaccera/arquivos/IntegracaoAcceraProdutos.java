/*
 * Builds the product export for this integration. It asks ProdutoRN for the products tied to the
 * given supplier IDs up to the end date. When any products come back, it writes a header with the
 * branch and creation date, then one record per product in the order returned, then a footer. When
 * the query yields null or an empty list, no file object is created and null is returned, so
 * callers must handle that case. Each product record is a fixed sequence of sized fields, with
 * blank or constant fields filling the positions for which no product data is sent.
 */
package br.telnerio.commons.modulo.integracao.integracaoaccera.arquivos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;
import br.telnerio.commons.modulo.integracao.arquivo.Registro;
import br.telnerio.commons.modulo.integracao.integracaoaccera.pojo.ProdutoAccera;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.time.LocalDate;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

public class IntegracaoAcceraProdutos extends IntegracaoAcceraBase {

    /**
     * These three values are set once by the constructor. The branch only feeds the header, while
     * the supplier IDs and end date only feed the query.
     */
    private Filial filial;
    private List<Long> listaIDsFornecedores;
    private LocalDate dataFim;

    public IntegracaoAcceraProdutos(Filial filial, List<Long> listaIDsFornecedores, LocalDate dataFim) {
        this.filial = filial;
        this.listaIDsFornecedores = listaIDsFornecedores;
        this.dataFim = dataFim;
    }

    /** {@inheritDoc} */
    @Override
    public String getPrefixoArqquivo() {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    /** {@inheritDoc} */
    @Override
    public ArquivoRemessaIntegracao geraRemessa() throws UnicoMensagemUsuarioException {
        ArquivoRemessaIntegracao arquivo                = null;
        List<ProdutoAccera>      listaProdutosAccera = null;

        listaProdutosAccera = ProdutoRN.getInstance().buscarProdutosIntegracaoAccera(listaIDsFornecedores, dataFim);

        // Null and empty results are handled the same way: arquivo stays null and no header or
        // footer is written.
        if ( !Util.listNullOrEmpty(listaProdutosAccera) ) {
            arquivo = new ArquivoRemessaIntegracao();

            arquivo.add(getRegistroCabecalhoComFilialDataCriacao(XorStringDecoderB.decryptWithFixedKey(""), filial));

            Iterator<ProdutoAccera> it = listaProdutosAccera.iterator();

            while (it.hasNext()) {
                ProdutoAccera produtoIntegracao = it.next();

                // Records go between the header and the footer in the list's iteration order; the
                // footer is appended only after every product.
                arquivo.add( getRegistro(produtoIntegracao) );
            }

            arquivo.add(getRegistroRodape());
        }


        return arquivo;
    }

    private Registro getRegistro(ProdutoAccera produtoIntegracao) throws UnicoMensagemUsuarioException {
        Registro registro = getRegistroValor(XorStringDecoderB.decryptWithFixedKey(""));
        // Tags the record with the product code placed between two fixed strings, so the code
        // travels with the record.
        registro.setSufixoCritica(XorStringDecoderB.decryptWithFixedKey("") + produtoIntegracao.getCodigo() + XorStringDecoderB.decryptWithFixedKey(""));

        //CNPJ Fornecedor - 18
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, Util.apenasNumeros(produtoIntegracao.getCnpjFornecedor()), 18);

        //Razão Social - 60
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, produtoIntegracao.getRazaoSocialFornecedor(), 60);

        //Codigo - 18
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, produtoIntegracao.getCodigo(), 18);

        //Descricao - 60
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, produtoIntegracao.getDescricao(), 60);

        //Codigo Grupo - 18
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, produtoIntegracao.getCodigoGrupo(), 18);

        //Descricao Grupo - 60
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, produtoIntegracao.getDescricaoGrupo(), 60);

        // When the family code is null or empty, both family fields go out as blanks of the same
        // widths (18 and 60), so the record has the same number and size of fields either way. The
        // family description is never checked on its own.
        if ( !Util.stringNullOrEmpty(produtoIntegracao.getCodigoFamilia()) ) {
            //Codigo Familia - 18
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, produtoIntegracao.getCodigoFamilia(), 18);

            //Descricao Familia - 60
            registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, produtoIntegracao.getDescricaoFamilia(), 60);
        } else {
            //Codigo Familia em branco - 18
            registro.addBrancos(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, 18);

            //Descricao Familia em branco - 60
            registro.addBrancos(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, 60);
        }

        // Two more blank fields, 18 and 60 wide, are always sent with no product data.
        registro.addBrancos(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, 18);

        registro.addBrancos(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, 60);

        // A fixed one-character value, the same for every product.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, XorStringDecoderB.decryptWithFixedKey(""), 1);

        //Código de Barras - 18
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, produtoIntegracao.getCodigoBarras(), 18);

        //Descrição da apresentação - 20
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, produtoIntegracao.getDescricaoTipoEmbalagem(), 20);

        // A fixed value in an 8-wide field.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, XorStringDecoderB.decryptWithFixedKey(""), 8);

        // A fixed value sent through addComoNumero into a 15-wide field, instead of being added as
        // text like the others.
        registro.addComoNumero(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, XorStringDecoderB.decryptWithFixedKey(""), 15);

        //Marca o produto como desativo quando for o caso.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, produtoIntegracao.isInativo() ? XorStringDecoderB.decryptWithFixedKey("") : "", 1);

        // The registration date closes the record. Unlike every earlier field, it is added with
        // addSemSeparador, and it is formatted with a fixed pattern into 8 positions.
        registro.addSemSeparador(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, Util.formataDataHora(produtoIntegracao.getDataCadastro() ,XorStringDecoderB.decryptWithFixedKey("")), 8);


        return registro;
    }

}
