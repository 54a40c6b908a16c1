/*
 * Validates one stock-balance line and appends it to the model's movement list, resolving the
 * product and branch ids along the way. Every problem throws, so a line stops at its first error
 * and adds nothing. The list this method fills is also what its duplicate check reads, so each
 * line is compared with all earlier lines of the same import.
 */
package br.telnerio.commons.modulo.importacao.processamento;

import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ItemMovimentoEstoque;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

/**
 * Processa um saldo de estoque do layout de importacao: valida o produto (o da propria importacao ou o ja cadastrado),
 * a filial e a quantidade e coloca o saldo no modelo da importacao, que o grava como inventario depois dos produtos.
 */
public class ProcessamentoLayoutSaldoEstoque extends ProcessamentoLayout<TabelaSaldoEstoque> {

    @Override
    public void processarLayout(Sessao sessao, TabelaSaldoEstoque layout, int linha, boolean importacaoSessaoUsuario) throws UnicoImportacaoException {
        // The product code is required and is trimmed before any use, so " 12" and "12" name the
        // same product.
        if (Util.stringNullOrEmpty(layout.getCodigoProduto())) {
            throw new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, XorStringDecoderB.decode(""));
        }
        String codigoProduto = layout.getCodigoProduto().trim();
        disparaListener(XorStringDecoderB.decode("") + codigoProduto);

        // produto da propria importacao (gravado antes, id 0) ou ja cadastrado
        Long idProduto;
        if (getModel().getProdutos().containsKey(codigoProduto) && getModel().getProdutos().get(codigoProduto).getId() == null) {
            idProduto = 0L;
        } else {
            // A product of this import that already has an id, or one found in the database by
            // code, gives that id; a code found in neither place throws.
            Produto produto = getModel().getProdutos().containsKey(codigoProduto) ? getModel().getProdutos().get(codigoProduto)
                    : ProdutoRN.getInstance().buscarPorCodigo(codigoProduto);
            if (produto == null) {
                throw new UnicoImportacaoException(XorStringDecoderB.decode(""), linha,
                        XorStringDecoderB.decode("") + codigoProduto + XorStringDecoderB.decode(""));
            }
            idProduto = produto.getId();
        }

        Long idFilial;
        // A branch code must resolve through the model; with no code, the balance goes to the
        // session's branch.
        if (!Util.stringNullOrEmpty(layout.getCodigoFilial())) {
            if ((idFilial = getModel().getIdFilial(layout.getCodigoFilial())) == null) {
                throw new UnicoImportacaoException(XorStringDecoderB.decode(""), linha,
                        XorStringDecoderB.decode("") + layout.getCodigoFilial() + XorStringDecoderB.decode("") + codigoProduto);
            }
        } else {
            idFilial = sessao.getFilial().getId();
        }

        // Quantity must be present, but zero and negative values pass.
        if (layout.getQuantidade() == null) {
            throw new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, XorStringDecoderB.decode("") + codigoProduto);
        }

        // One balance per product and branch: a second line for code 12 in the same branch throws,
        // while the same product in another branch is accepted.
        for (ItemMovimentoEstoque existente : getModel().getMovimentoEstoques()) {
            if (existente.getCodigoProduto().equals(codigoProduto) && idFilial.equals(existente.getIdFilial())) {
                throw new UnicoImportacaoException(XorStringDecoderB.decode(""), linha,
                        XorStringDecoderB.decode("") + codigoProduto + XorStringDecoderB.decode(""));
            }
        }

        // sem custo medio informado, o custo medio inicial e o proprio custo
        BigDecimal precoCusto = layout.getPrecoCusto() == null ? BigDecimal.ZERO : layout.getPrecoCusto();
        // Example: cost 12.50 with no average gives 12.50 for both, and no cost with no average
        // gives zero for both.
        BigDecimal custoMedio = layout.getCustoMedio() == null ? precoCusto : layout.getCustoMedio();
        // saldo sem variacao, no local de estoque de trabalho do usuario (sem local informado)
        ItemMovimentoEstoque saldo = new ItemMovimentoEstoque();
        saldo.setCodigoProduto(codigoProduto);
        saldo.setIdFilial(idFilial);
        saldo.setQuantidade(layout.getQuantidade());
        saldo.setPrecoCusto(precoCusto);
        saldo.setCustoMedio(custoMedio);
        saldo.setIdProduto(idProduto);
        getModel().getMovimentoEstoques().add(saldo);
    }
}
