/*
 * Business rules for the national ISS taxation records, built on AbstractRegraNegocio with its own
 * DAO. It supplies the listing grid, a prompt built on that same grid, a tree that nests records
 * by a parent value, and a check of a new code against its parent's code and the stored records.
 * getPrompt calls getGrid, so column changes made there also reach the prompt. validarCodigo goes
 * to the DAO directly to find codes already stored.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.tree.TreeControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.TributacaoNacionalISS;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.TributacaoNacionalISSDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.XorStringDecoderB;

public class TributacaoNacionalISSRN extends AbstractRegraNegocio<TributacaoNacionalISS, TributacaoNacionalISSDAO> {

    public TributacaoNacionalISSRN() {
        super(new TributacaoNacionalISSDAO());
    }

    /**
     * Obtains the instance through PoolRegraNegocio; use this wherever the pooled instance is
     * expected, not the public constructor.
     */
    public static TributacaoNacionalISSRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TributacaoNacionalISSRN.class);
    }

    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column has zero width and false for the flag the two sized columns set to
        // true, so its value travels with each row without taking space.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        GridControler<TributacaoNacionalISSRN> grid = new GridControler<>(sessao, this, colunas);
        // Default ordering, so rows come in a fixed order when no other is chosen.
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }

    /** Pesquisa das tributações nacionais do ISS: código como coluna principal, descrição como secundária. */
    public PromptControler<TributacaoNacionalISS, TributacaoNacionalISSRN> getPrompt(Sessao sessao) {
        return new PromptControler<>(getGrid(sessao), new ColunaSQL(XorStringDecoderB.decode("")), new ColunaSQL(XorStringDecoderB.decode("")));
    }

    /** Árvore das tributações nacionais do ISS: item, subitem e desdobramento, cada nível filho do anterior. */
    public TreeControler<TributacaoNacionalISSRN> getTreeControler(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // Two zero-width columns travel with each row. The parent checks below look values up by
        // column name through getIndexColunaSQL, so a column renamed here must be renamed there
        // too.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 450, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        TreeControler<TributacaoNacionalISSRN> tree = new TreeControler<TributacaoNacionalISSRN>(sessao, this, colunas) {
            @Override
            protected boolean isPrincipal(Object[] valores) {
                // A row is a root when its parent value is null or numerically zero. Integer 0 and
                // Long 0 both count, since the value is compared through longValue; a non-Number
                // value would throw ClassCastException.
                Object idPai = valores[getIndexColunaSQL(XorStringDecoderB.decode(""))];
                return idPai == null || ((Number) idPai).longValue() == 0L;
            }

            @Override
            protected boolean isFilhoDe(Object[] valoresPai, Object[] valoresFilho) {
                // Both sides are widened to long before comparing, so Integer 5 matches Long 5,
                // which equals on the boxed objects would not. A null parent value never matches
                // any row.
                Object idPai = valoresFilho[getIndexColunaSQL(XorStringDecoderB.decode(""))];
                return idPai != null && Objects.equals(((Number) idPai).longValue(),
                        ((Number) valoresPai[getIndexColunaSQL("")]).longValue());
            }
        };
        tree.setOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return tree;
    }

    /**
     * O código de uma tributação é o do nível acima acrescido de dois dígitos (item, subitem, desdobramento)
     * e não se repete.
     */
    public void validarCodigo(String codigo, TributacaoNacionalISS tributacaoPai) throws UnicoMensagemUsuarioException {
        // A null or empty code is accepted as is, and neither the prefix check nor the uniqueness
        // check runs.
        if (Util.stringNullOrEmpty(codigo)) {
            return;
        }
        // With no parent, or a parent whose code is null, the prefix is empty, so a top-level code
        // must be exactly two characters long.
        String codigoPai = tributacaoPai == null || tributacaoPai.getCodigo() == null ? "" : tributacaoPai.getCodigo();
        // Example: parent 0101 accepts 010105 (right prefix, length 6) but rejects 020105 (wrong
        // prefix) and 0101050 (length 7). Only characters are counted, not checked as digits.
        if (!codigo.startsWith(codigoPai) || codigo.length() != codigoPai.length() + 2) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + codigoPai + XorStringDecoderB.decode(""));
        }
        // Uniqueness is checked only after the format passes, so a malformed code reports the
        // format message first; any record that buscarPor finds with this code causes the second
        // message.
        if (getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo)) != null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + codigo + XorStringDecoderB.decode(""));
        }
    }
}
