/*
 * Prints a sale mirror as a management report on the fiscal printer when the configuration enables
 * it. imprimir loads the operation's items, collects the distinct sellers and writes a header. It
 * then writes one block per printed unit of each item, all into the shared buffer sb, and splits
 * the buffer into lines for imprimeRelatorioGerencial. Item blocks take their code from the
 * variation EAN, the product EAN or the item synonym, and repeat per unit of quantity or per
 * variation count.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Model.VasilhameTotalizacao;
import Sistema.RN.Operacao.SubTotalizaVenda;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import evdemex.helper.VariacaoHelper;

public class EspelhoVenda {

    private PdvControl pc = PdvControl.getPdvControl();

    /**
     * Shared by every print helper and never cleared, so an instance holds the text of all its
     * imprimir calls.
     */
    private StringBuilder sb = new StringBuilder(256);

    public void imprimir() {
        // A configured value of 0 turns the mirror off before any lookup or printing.
        if (pc.getConfiguracao().getInt(VasilhameTotalizacao.decodeString("")) == 0) {
            return;
        }

        int numeroColunas = pc.getImpressoraFiscal().getNumeroColunas();
        Operacao operacao = pc.getOperacaoContexto().getOperacao();

        // Items are fetched by operation id; cancelled ones come back too and are filtered in the
        // loop below and in getVendedores.
        List<Item> itens = ItemRN.getInstance().buscarListaPorIdOperacao(operacao.getId());
        List<String> vendedores = getVendedores(itens);

        imprimirCabecalho(numeroColunas, operacao, vendedores);

        for (Item item : itens) {
            // Cancelled items and kit parents print nothing, while getVendedores still counts the
            // sellers of kit parents.
            if (item.isCancelado() || item.getKit() == TipoKit.KIT_PAI) {
                continue;
            }

            imprimirItem(item);
        }

        String codigo = pc.getConfiguracao().getCodigoRelatorioGerencial(SubTotalizaVenda.decodeString(""));
        // The buffer is split on the decoded separator, so each piece becomes one report line.
        pc.getImpressoraFiscalUtil().imprimeRelatorioGerencial(codigo, Arrays.asList(sb.toString().split(VasilhameTotalizacao.decodeString(""))));
    }

    /**
     * Keeps the seller codes of non-cancelled items that are non-empty; distinct on the ordered
     * stream keeps the first occurrence, so codes A, B, A give A, B.
     */
    private List<String> getVendedores(List<Item> itens) {
        return itens.stream().filter(item -> {
                    if (item.isCancelado()) {
                        return false;
                    }

                    if (Util.stringNullOrEmpty(item.getVendedor())) {
                        return false;
                    }

                    return true;
                })
                .map(Item::getVendedor)
                .distinct()
                .collect(Collectors.toList());
    }

    private void imprimirCabecalho(int numeroColunas, Operacao operacao, List<String> vendedores) {
        sb.append(SubTotalizaVenda.decodeString(""));
        sb.append(Util.padc(VasilhameTotalizacao.decodeString(""), numeroColunas)).append(SubTotalizaVenda.decodeString(""));
        sb.append(Util.replicate('-', numeroColunas)).append(VasilhameTotalizacao.decodeString(""));

        sb.append(SubTotalizaVenda.decodeString(""))
                .append(Util.formataDataHora(operacao.getHoraFinal(), VasilhameTotalizacao.decodeString("")))
                .append(SubTotalizaVenda.decodeString(""));

        sb.append(VasilhameTotalizacao.decodeString(""))
                .append(operacao.getPdv())
                .append(SubTotalizaVenda.decodeString(""));

        // The COO is shown when it is positive, and otherwise the NFC-e number. The Object casts
        // give the conditional the type Object, so whichever value is picked is appended through
        // its toString.
        sb.append(VasilhameTotalizacao.decodeString(""))
                .append(operacao.getCoo().intValue() > 0 ? (Object) operacao.getCoo() : (Object) operacao.getNumeroNfce())
                .append(SubTotalizaVenda.decodeString(""));

        sb.append(VasilhameTotalizacao.decodeString(""))
                .append(operacao.getSequencia())
                .append(SubTotalizaVenda.decodeString(""));

        sb.append(VasilhameTotalizacao.decodeString(""))
                .append(Util.left(operacao.getConsumidorNome(), 30))
                .append(SubTotalizaVenda.decodeString(""));

        sb.append(VasilhameTotalizacao.decodeString(""))
                .append(pc.ocultarCpfCnpj(operacao.getConsumidorCpfCnpj()))
                .append(SubTotalizaVenda.decodeString(""));

        imprimirVendedores(vendedores);

        sb.append(Util.replicate('-', numeroColunas)).append(VasilhameTotalizacao.decodeString(""));
    }

    /**
     * Codes with no matching entity are skipped. The heading is written only before the first
     * seller found, so when none is found neither the heading nor any names appear.
     */
    private void imprimirVendedores(List<String> vendedores) {
        int vendedor = 0;
        for (String codigo : vendedores) {
            Entidade v = EntidadeRN.getInstance().buscarPorCodigo(codigo);
            if (v == null) {
                continue;
            }

            if (vendedor == 0) {
                sb.append(SubTotalizaVenda.decodeString(""));
            }

            sb.append(v.getCodigo()).append(VasilhameTotalizacao.decodeString("")).append(v.getNome())
                    .append(SubTotalizaVenda.decodeString(""));
            vendedor++;
        }
    }

    private void imprimirItem(Item item) {
        Produto produto = ProdutoRN.getInstance().buscarPorCodigo(item.getProduto());

        // Items without variations print one block per unit of quantity; items with variations
        // print per variation count instead.
        if (Util.stringNullOrEmpty(item.getVariacoes())) {
            String codigoProduto = getCodigoProduto(item, produto, null);
            int copias = getCopias(item);
            imprimirCopias(codigoProduto, item.getNomeProduto(), copias);
        } else {
            imprimirVariacoes(item, produto);
        }
    }

    private void imprimirVariacoes(Item item, Produto produto) {
        // The map pairs a variation key with its count, and each count prints that many copies
        // with no minimum, so a count of 0 prints nothing.
        Map<Integer, Integer> vs = VariacaoHelper.toMap(item.getVariacoes());
        for (Map.Entry<Integer, Integer> v : vs.entrySet()) {
            ProdutoEan produtoEan = ProdutoEanRN.getInstance().buscarPorVariacao(produto.getId(), v.getKey());
            Variacao variacao = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(produto.getId(), TipoVariacao.TIPO_VARIACAO.getId(), v.getKey(), null, true);
            imprimirCopias(getCodigoProduto(item, produto, produtoEan), getNomeProduto(item, variacao), v.getValue());
        }
    }

    /**
     * On an ECF PDV the code follows the name once; otherwise it is written twice, each time with
     * a different decoded prefix.
     */
    private void imprimirCopias(String codigoProduto, String nomeProduto, int copias) {
        for (int c = 0; c < copias; c++) {
            sb.append(nomeProduto).append(VasilhameTotalizacao.decodeString(""));
            if (pc.isPdvEcf()) {
                sb.append(SubTotalizaVenda.decodeString(""))
                        .append(codigoProduto);
            } else {
                sb.append(VasilhameTotalizacao.decodeString(""))
                        .append(codigoProduto)
                        .append(SubTotalizaVenda.decodeString(""));
                sb.append(VasilhameTotalizacao.decodeString(""))
                        .append(codigoProduto);
            }
            sb.append(SubTotalizaVenda.decodeString(""));
        }
    }

    private String getNomeProduto(Item item, Variacao variacao) {
        if (variacao != null) {
            return item.getNomeProduto() + VasilhameTotalizacao.decodeString("") + variacao.getDescricao();
        }

        return item.getNomeProduto();
    }

    /**
     * Code priority is the variation's EAN, then the product's EAN, then the item synonym;
     * produtoEan is null for items without variations.
     */
    private String getCodigoProduto(Item item, Produto produto, ProdutoEan produtoEan) {
        if (produtoEan != null && !Util.stringNullOrEmpty(produtoEan.getEan())) {
            return produtoEan.getEan();
        } else if (!Util.stringNullOrEmpty(produto.getEan())) {
            return produto.getEan();
        } else {
            return item.getSinonimo();
        }
    }

    /**
     * intValue drops the fraction of the quantity, and anything below one is raised to one, so 2.7
     * gives 2 copies and 0.5 gives 1.
     */
    private int getCopias(Item item) {
        int copias = item.getQuantidade().intValue();
        if (copias < 1) {
            copias = 1;
        }

        return copias;
    }
}
