/*
 * Adds cost-center rules to CentroCustoCommonRN: two tree views that nest each center under its
 * parent, layout helpers that read per-level digit counts from ConfiguracaoCentroCusto, next-code
 * generation and a short-code lookup. Every layout helper goes through getQuantidadePorNivel, so
 * the same configuration must be passed to all of them for positions to agree. buscaCodigoExtenso
 * reads sibling codes through the inherited buscaCentroCustoPorPai or buscaCentroCustoPorNivel and
 * slices out one level's digits.
 */
package br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.regranegocio.CentroCustoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.core.tree.TreeComboBoxControler;
import br.telnerio.commons.core.tree.TreeControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.financeiro.CentroCusto;
import br.telnerio.commons.domain.pojo.financeiro.ConfiguracaoCentroCusto;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CentroCustoRN extends CentroCustoCommonRN {

    /**
     * Obtained from PoolRegraNegocio, keyed by this class, rather than built with new.
     */
    public static CentroCustoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CentroCustoRN.class);
    }

    /** Arvore dos centros de custo da empresa para o combo: cada centro abaixo do seu centro pai. */
    public TreeComboBoxControler getTreeComboBoxController(Long idEmpresa) {
        final String colunaId = XorStringDecoderB.decode("");
        final String colunaPai = XorStringDecoderB.decode("");
        List<ColunaSQL> colunas = new ArrayList<>();
        // The id and parent columns take 0 and false where the display column takes 450 and true.
        // isPrincipal and isFilhoDe read both of them, so they must stay in the list.
        colunas.add(new ColunaSQL(colunaId, XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 450, true));
        colunas.add(new ColunaSQL(colunaPai, XorStringDecoderB.decode(""), 0, false));

        TreeComboBoxControler controler = new TreeComboBoxControler(this, colunas, colunaId, XorStringDecoderB.decode("")) {
            @Override
            protected boolean isPrincipal(Object[] valores) {
                // A root has a null or numerically zero parent; the cast assumes the column comes
                // back as a Number.
                Object pai = valores[this.getIndexColunaSQL(colunaPai)];
                return pai == null || ((Number) pai).longValue() == 0L;
            }

            @Override
            protected boolean isFilhoDe(Object[] principal, Object[] coluna) {
                // Uses equals, so the parent and id values must arrive as the same boxed type:
                // Long 5 does not equal Integer 5.
                Object pai = coluna[this.getIndexColunaSQL(colunaPai)];
                return pai != null && pai.equals(principal[this.getIndexColunaSQL(colunaId)]);
            }
        };
        // With a null idEmpresa no filter is added, and centers of every company appear.
        if (idEmpresa != null) {
            controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
        }
        controler.setOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return controler;
    }

    /** Arvore dos centros de custo da empresa para a tela de cadastro: cada centro abaixo do seu centro pai. */
    public TreeControler<CentroCustoRN> getTreeControler(Sessao sessao, Long idEmpresa) {
        final String colunaId = XorStringDecoderB.decode("");
        final String colunaPai = XorStringDecoderB.decode("");
        List<ColunaSQL> colunas = new ArrayList<>();
        // Same tree rules as the combo, with three visible columns between the id and parent
        // columns, which again take 0 and false.
        colunas.add(new ColunaSQL(colunaId, XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 350, true));
        colunas.add(new ColunaSQL(colunaPai, XorStringDecoderB.decode(""), 0, false));

        TreeControler<CentroCustoRN> controler = new TreeControler<CentroCustoRN>(sessao, this, colunas) {
            @Override
            protected boolean isPrincipal(Object[] valores) {
                Object pai = valores[getIndexColunaSQL(colunaPai)];
                return pai == null || ((Number) pai).longValue() == 0L;
            }

            @Override
            protected boolean isFilhoDe(Object[] valorPai, Object[] valorFilho) {
                Object pai = valorFilho[getIndexColunaSQL(colunaPai)];
                return pai != null && pai.equals(valorPai[getIndexColunaSQL(colunaId)]);
            }
        };
        controler.setOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        // The company filter is added only when Util.longNullOuZero returns false for idEmpresa.
        if (!Util.longNullOuZero(idEmpresa)) {
            controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
        }
        return controler;
    }

    /** Quantidade de digitos do nivel informado (1 a 9) na configuracao dos centros de custo; 0 sem configuracao. */
    public int getQuantidadePorNivel(int nivel, ConfiguracaoCentroCusto configuracao) {
        if (configuracao == null) {
            return 0;
        }
        Integer tamanho = null;
        // Levels outside 1 to 9, including zero and negatives, hit default and count as 0 digits.
        switch (nivel) {
            case 1:
                tamanho = configuracao.getTamanhoNivel1();
                break;
            case 2:
                tamanho = configuracao.getTamanhoNivel2();
                break;
            case 3:
                tamanho = configuracao.getTamanhoNivel3();
                break;
            case 4:
                tamanho = configuracao.getTamanhoNivel4();
                break;
            case 5:
                tamanho = configuracao.getTamanhoNivel5();
                break;
            case 6:
                tamanho = configuracao.getTamanhoNivel6();
                break;
            case 7:
                tamanho = configuracao.getTamanhoNivel7();
                break;
            case 8:
                tamanho = configuracao.getTamanhoNivel8();
                break;
            case 9:
                tamanho = configuracao.getTamanhoNivel9();
                break;
            default:
                break;
        }
        return tamanho == null ? 0 : tamanho;
    }

    /** Quantidade de caracteres do codigo extenso ate o nivel informado: os digitos de cada nivel e os separadores. */
    public int getQuantidadeCaracteres(int nivel, ConfiguracaoCentroCusto configuracao) {
        int quantidade = 0;
        // With level sizes 1, 2 and 3, nivel 3 gives 6 + 3 + 1 = 10; nivel 0 skips the loop and
        // returns 1.
        for (int i = 1; i <= nivel; i++) {
            quantidade += getQuantidadePorNivel(i, configuracao);
        }
        return quantidade + nivel + 1;
    }

    /** Mascara do codigo extenso ate o nivel informado: os digitos de cada nivel, com o separador entre os niveis. */
    public String getMascara(int nivel, ConfiguracaoCentroCusto configuracao) {
        final String digito = XorStringDecoderB.decode("");
        final String separador = XorStringDecoderB.decode("");
        StringBuilder mascara = new StringBuilder();
        for (int i = 1; i <= nivel; i++) {
            // Separators go only between levels. Sizes 1, 2 and 3 at nivel 3 give one digit mark,
            // a separator, two marks, a separator and three marks; nivel 0 returns an empty
            // string.
            if (i > 1) {
                mascara.append(separador);
            }
            int quantidade = getQuantidadePorNivel(i, configuracao);
            for (int j = 0; j < quantidade; j++) {
                mascara.append(digito);
            }
        }
        return mascara.toString();
    }

    /**
     * Proximo codigo extenso do nivel: o codigo do centro pai seguido do maior numero ja usado no nivel, abaixo do mesmo
     * pai, mais um, com os zeros a esquerda do tamanho do nivel.
     */
    public String buscaCodigoExtenso(ConfiguracaoCentroCusto configuracao, CentroCusto centroCustoPai, int nivel, Long idEmpresa) {
        // Levels below 1 are sliced as level 1, but the raw nivel still decides below whether the
        // parent is used.
        int nivelCodigo = nivel > 0 ? nivel : 1;
        // Only a given parent with nivel above 1 limits the scan to its children. Otherwise all
        // centers of that level in the company are scanned, which is how root codes are numbered.
        List<CentroCusto> irmaos = centroCustoPai != null && nivel > 1
                ? buscaCentroCustoPorPai(centroCustoPai.getId())
                : buscaCentroCustoPorNivel(nivelCodigo, idEmpresa);
        // The slice starts after the digits of all higher levels, counted without separators,
        // matching codes stored back to back. Sizes 1, 2 and 3 at nivel 3 give inicio 3 and
        // characters 3 to 5.
        int inicio = getQuantidadeCaracteresSemSeparador(nivelCodigo - 1, configuracao);
        int quantidade = getQuantidadePorNivel(nivelCodigo, configuracao);
        int maior = 0;
        for (CentroCusto irmao : irmaos) {
            String codigo = irmao.getCodigoExtenso();
            // Null or too-short codes are skipped so that substring cannot throw.
            if (codigo == null || codigo.length() < inicio + quantidade) {
                continue;
            }
            Integer numero = Util.string2Integer(codigo.substring(inicio, inicio + quantidade));
            // Null results and values not above the current maximum are ignored, so duplicate
            // numbers change nothing, and having no siblings leaves maior at 0.
            if (numero != null && numero > maior) {
                maior = numero;
            }
        }
        // Only a nivel above 1 with a parent that has a code adds a prefix; otherwise the bare
        // number is returned.
        String codigoPai = centroCustoPai != null && nivel > 1 && centroCustoPai.getCodigoExtenso() != null
                ? centroCustoPai.getCodigoExtenso() : "";
        StringBuilder numero = new StringBuilder(Integer.toString(maior + 1));
        // Example: a highest sibling of 7 with level size 3 gives 008, so parent code 1 yields
        // 1008, and no siblings give 001. Padding never truncates, so 999 plus one yields 1000,
        // wider than the level.
        while (numero.length() < quantidade) {
            numero.insert(0, '0');
        }
        return codigoPai + numero;
    }

    /**
     * Digit total of levels 1 to nivel without separators. For nivel 0 it is 0, so the first
     * level's digits start at index 0.
     */
    private int getQuantidadeCaracteresSemSeparador(int nivel, ConfiguracaoCentroCusto configuracao) {
        int quantidade = 0;
        for (int i = 1; i <= nivel; i++) {
            quantidade += getQuantidadePorNivel(i, configuracao);
        }
        return quantidade;
    }

    /** Centro de custo da empresa com o codigo reduzido informado; null quando nao ha. */
    public CentroCusto buscaCentroCustoPorCodigoReduzido(String codigoReduzido, Long idEmpresa) {
        // A null or empty short code returns null without querying.
        if (Util.stringNullOrEmpty(codigoReduzido)) {
            return null;
        }
        // A center matches only when both the short code and the company match; idEmpresa is
        // passed with no null check.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoReduzido),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
    }
}
