/*
 * Builds the grid, prompt and tree for the referential chart of accounts and imports that chart
 * from text lines. The tree links accounts purely by their codes: a code with no level separator
 * is a root, and a child's code minus its last level must equal its parent's code. The import
 * looks up each line's account code, inserts unknown accounts and updates only the institution of
 * known ones, through the inherited incluir and alterar.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio;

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
import br.telnerio.commons.domain.pojo.contabil.ContaContabilReferencial;
import br.telnerio.commons.domain.regranegocio.ContaContabilReferencialCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.XorStringDecoderB;

public class ContaContabilReferencialRN extends ContaContabilReferencialCommonRN {

    public static ContaContabilReferencialRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContaContabilReferencialRN.class);
    }

    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));
        GridControler<ContaContabilReferencialRN> grid = new GridControler<>(sessao, this, colunas);
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }

    /** Pesquisa das contas referenciais: código da conta como coluna principal, instituição como secundária. */
    public PromptControler<ContaContabilReferencial, ContaContabilReferencialRN> getPrompt(Sessao sessao) {
        // The prompt reuses this class's grid, so its columns and default order match the list
        // screen.
        return new PromptControler<>(getGrid(sessao), new ColunaSQL(XorStringDecoderB.decode("")), new ColunaSQL(XorStringDecoderB.decode("")));
    }

    /**
     * Árvore do plano de contas referencial: o código de cada conta é o da conta superior acrescido de um nível
     * (níveis separados no código).
     */
    public TreeControler<ContaContabilReferencialRN> getTreeControler(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));
        TreeControler<ContaContabilReferencialRN> tree = new TreeControler<ContaContabilReferencialRN>(sessao, this, colunas) {
            @Override
            protected boolean isPrincipal(Object[] valores) {
                // A null code is treated as a root.
                String codigo = (String) valores[getIndexColunaSQL(XorStringDecoderB.decode(""))];
                return codigo == null || !codigo.contains(XorStringDecoderB.decode(""));
            }

            @Override
            protected boolean isFilhoDe(Object[] valoresPai, Object[] valoresFilho) {
                String codigoPai = (String) valoresPai[getIndexColunaSQL(XorStringDecoderB.decode(""))];
                String codigoFilho = (String) valoresFilho[getIndexColunaSQL(XorStringDecoderB.decode(""))];
                // Both codes must be present. getCodigoSuperior drops the child's last level, and
                // only an exact match with the parent's code makes the link.
                return codigoPai != null && codigoFilho != null && codigoPai.equals(getCodigoSuperior(codigoFilho));
            }
        };
        tree.setOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return tree;
    }

    /** Código da conta do nível acima (o código sem o último nível); nulo para as contas do primeiro nível. */
    private static String getCodigoSuperior(String codigo) {
        // lastIndexOf finds the last separator, and both -1 (no separator) and 0 (only a leading
        // separator) give null. For a code whose last separator sits at index 4, the result is its
        // first four characters.
        int posicao = codigo.lastIndexOf(XorStringDecoderB.decode(""));
        return posicao <= 0 ? null : codigo.substring(0, posicao);
    }

    /**
     * Importa o plano de contas referencial das linhas do arquivo (código da conta e código da instituição por linha):
     * inclui as contas novas e atualiza a instituição das já cadastradas.
     */
    public void importaPlanoContas(Sessao sessao, List<String> linhas) throws UnicoMensagemUsuarioException {
        // A null or empty list is refused with a user message before any database access.
        if (Util.listNullOrEmpty(linhas)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // Pattern.quote makes split treat the separator literally, even if it contains regex
        // metacharacters.
        String separador = Pattern.quote(XorStringDecoderB.decode(""));
        for (String linha : linhas) {
            // Null, empty and whitespace-only lines are skipped without error.
            if (Util.stringNullOrEmpty(linha) || Util.stringNullOrEmpty(linha.trim())) {
                continue;
            }
            // A limit of -1 keeps trailing empty fields, so a line ending in the separator yields
            // an empty institution code rather than none. A line with no separator gives a null
            // institution, and fields after the second are ignored.
            String[] campos = linha.split(separador, -1);
            String codigoConta = campos[0].trim();
            String codigoInstituicao = campos.length > 1 ? campos[1].trim() : null;
            if (Util.stringNullOrEmpty(codigoConta)) {
                continue;
            }
            // Each line costs one lookup, keyed by the account code alone.
            ContaContabilReferencial conta = getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoConta));
            // A new account takes the institution as read, which may be null or empty.
            if (conta == null) {
                conta = new ContaContabilReferencial();
                conta.setCodigoConta(codigoConta);
                conta.setCodigoInstituicao(codigoInstituicao);
                incluir(conta, sessao);
            } else if (codigoInstituicao != null && !codigoInstituicao.equals(conta.getCodigoInstituicao())) {
                conta.setCodigoInstituicao(codigoInstituicao);
                alterar(conta, sessao);
            }
        }
    }
}
