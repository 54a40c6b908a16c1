/*
 * Looks up the promotion that applies to a product or a product package, using the branch and the
 * sale held in the PDV session, and reads promotion records by code. getPromocaoEmbalagem and
 * getPromocaoProduto fill a BuscaPromocaoParam and hand it to getPromocao. That method runs a
 * fidelity, customer-category and normal lookup chain, decides whether the promotional price
 * replaces the product price and attaches a branch financing table. The branch code, operation and
 * customer are read once in the constructor. Static string helpers close the class.
 */
package Sistema.RN.Promocoes;

import Sistema.Control.PdvControl;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.Promocao;
import Sistema.Monitor.PdvTarefa;
import Sistema.RN.BuscaPromocaoProdutoEmbalagem;

import bemajava.BemaInteger;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;

import java.math.BigDecimal;
import java.util.Optional;

import evdemex.pojo.Cliente;

public class PromocaoUtil {

    private final PdvControl pc = PdvControl.getPdvControl();

    private final String codigoFilial;
    private final Operacao operacao;
    private final Cliente cliente;

    /**
     * The operation and the customer are null when no operation context exists, and both are read
     * only here.
     */
    public PromocaoUtil() {
        this.codigoFilial = pc.getSessao().getCodigoFilial();
        this.operacao = pc.getOperacaoContexto() != null ? pc.getOperacaoContexto().getOperacao() : null;
        this.cliente = pc.getOperacaoContexto() != null ? pc.getOperacaoContexto().getClienteIdentificado() : null;
    }

    public Promocao getPromocaoEmbalagem(ProdutoPdv p, Embalagem e, int tipoPromocao) {
        BuscaPromocaoParam param = new BuscaPromocaoParam();
        param.setProduto(p);
        param.setEmbalagem(e);
        param.setTipoPromocao(tipoPromocao);

        return getPromocao(param, new BuscaPromocaoProdutoEmbalagem());
    }

    public Promocao getPromocaoProduto(ProdutoPdv p, int tipoPromocao) {
        BuscaPromocaoParam param = new BuscaPromocaoParam();
        param.setProduto(p);
        param.setTipoPromocao(tipoPromocao);

        // Passes the nested detail lookups as one object for the lookup chain in getPromocao to
        // use.
        return getPromocao(param, new BuscaPromocaoProduto(new BuscaPromocaoFornecedor(new BuscaPromocaHierarquia(new BuscaPromocaoFamilia()))));
    }

    private Promocao getPromocao(BuscaPromocaoParam parametro, BuscaPromocaoDetalhe buscaDetalhe) {
        // Uses the operation's date, and today when there is no operation or it has no date.
        parametro.setData(Optional.ofNullable(operacao != null ? operacao.getData() : null).orElse(DataHoraFactory.getData()));
        parametro.setFilial(codigoFilial);

        Promocao promocao = new BuscaPromocaoFidelidade(new BuscaPromocaoCategoriaCliente(new BuscaPromocaoNormal()))
                .buscar(cliente, parametro, buscaDetalhe);
        // A promotion whose price equals the product price is dropped, as is one that PromocaoRN
        // rejects. Both cases return null.
        if (promocao != null && promocao.getPreco().compareTo(parametro.getProduto().getPreco()) != 0
                && PromocaoRN.getInstance().isPromocaoValida(promocao.getIdPromocao())) {
            // The configuration value defaults to 0, so on NFC-e a missing setting means the price
            // is replaced.
            boolean substituiPrecoProduto = pc.isNfce()
                    && pc.getConfiguracao().getInt(PdvTarefa.decodeString(""), 0) == 0;
            // For example, with a product at 10.00 and a promotion at 12.00: outside NFC-e the
            // method returns null, and on NFC-e replacement is forced to true.
            boolean precoPromocaoMaior = promocao.getPreco().compareTo(getPrecoComparar(parametro)) > 0;
            if (precoPromocaoMaior) {
                if (!pc.isNfce()) {
                    return null;
                }
                substituiPrecoProduto = true;
            }
            promocao.setPrecoPromocaoSubstituiPrecoProduto(substituiPrecoProduto);
            String tabelaFinanciamento = getTabelaFinanciamentoFilial(promocao.getCodigoPromocao());
            if (!Util.stringNullOrEmpty(tabelaFinanciamento)) {
                promocao.setCodigoTabelaFinanciamento(tabelaFinanciamento);
            }
            return promocao;
        }

        return null;
    }

    private BigDecimal getPrecoComparar(BuscaPromocaoParam parametro) {
        BigDecimal preco;
        // When a package is given, the higher-price check compares against the package price,
        // while the equality check above always uses the unit product price.
        if (parametro.getEmbalagem() != null) {
            preco = ProdutoPdv.getPrecoEmbalagem(parametro.getProduto(), parametro.getEmbalagem());
        } else {
            preco = parametro.getProduto().getPreco();
        }

        return preco;
    }

    /**
     * Returns null when the promotion has no financing table for this branch.
     */
    private String getTabelaFinanciamentoFilial(String codigoPromocao) {
        USelect select = new USelect(BemaInteger.IIiIiiiIIIII(""));
        select.add(new ColunaSQL(PdvTarefa.decodeString("")));
        select.add(new ColunaSQL(BemaInteger.IIiIiiiIIIII("")));
        select.add(new Referencia(PdvTarefa.decodeString("")));

        select.add(new Condicao(BemaInteger.IIiIiiiIIIII(""), Operador.IGUAL, codigoPromocao));
        select.add(new Condicao(PdvTarefa.decodeString(""), Operador.IGUAL, codigoFilial));

        // The parameter is reused for the result only after the conditions above have taken its
        // value, so this order must stay.
        codigoPromocao = null;
        Sql sql = new Sql(select);
        sql.executaQuery();
        if (sql.next()) {
            codigoPromocao = sql.getString(BemaInteger.IIiIiiiIIIII(""));
        }
        sql.close();

        return codigoPromocao;
    }

    /**
     * Only the code and name are filled. The method returns null when no row matches.
     */
    public Promocao getPromocaoPorCodigo(String codigo) {
        Promocao promocaoAtacado = null;

        USelect select = new USelect(PdvTarefa.decodeString(""));
        select.add(new ColunaSQL(BemaInteger.IIiIiiiIIIII("")));
        select.add(new ColunaSQL(PdvTarefa.decodeString("")));
        select.add(new Condicao(BemaInteger.IIiIiiiIIIII(""), Operador.IGUAL, codigo));

        Sql sql = new Sql(select);
        sql.executaQuery();
        if (sql.next()) {
            promocaoAtacado = new Promocao();
            promocaoAtacado.setCodigoPromocao(sql.getString(PdvTarefa.decodeString("")));
            promocaoAtacado.setNome(sql.getString(BemaInteger.IIiIiiiIIIII("")));
        }
        sql.close();

        return promocaoAtacado;
    }

    // Decodifica a string aplicando XOR com duas chaves alternadas, do fim para o início
    public static String decryptString(String str) {
        int keyStart = ((3 ^ 5) << 4) ^ (1);
        int size = str.length();
        char[] arr = new char[size];
        int key = (((3 ^ 5) << 4) ^ (3 ^ 5) << 1);
        int keyFinal = (((3 ^ 5) << 4) ^ 5);

        // The string is walked from its end, alternating keys: with length 3, index 2 uses
        // keyFinal, 1 uses key and 0 uses keyFinal. An empty string returns empty, and null fails
        // on length.
        for (int i = size - 1; i >= 0; i--) {
            arr[i] = (char) (str.charAt(i) ^ keyFinal);
            i--;
            if (i < 0) break;
            arr[i] = (char) (str.charAt(i) ^ key);
        }

        return new String(arr);
    }

    /**
     * Returns its argument unchanged, as do the three methods below.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decodeInformationMenuBar(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decodificar(String s) {
        return s;
    }

    public static String obterTextoPromocao(String s) {
        return s;
    }
}
