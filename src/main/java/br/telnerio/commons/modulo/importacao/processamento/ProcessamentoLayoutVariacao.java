/*
 * Validates one product-variation line and stores it in the model's variation map, taking defaults
 * for type and order from what the import and the database already hold. The model is state shared
 * between lines: earlier variations drive the duplicate check and the next order. Grades loaded
 * here are cached, so later lines for the same grade extend the same value list. Every problem
 * throws, except a variation already registered on the product while overwriting is off, which
 * only warns and skips the line.
 */
package br.telnerio.commons.modulo.importacao.processamento;

import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Grade;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.modulo.produto.regranegocio.GradeRN;
import br.telnerio.commons.modulo.produto.regranegocio.GradeValorRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import unico.importacao.TabelaVariacao;

import unnamed.XorStringDecoderB;

/**
 * Processa uma variacao (grade) de produto do layout de importacao: valida o produto, o tipo (linha ou coluna), a ordem e,
 * com a grade padrao ativa, a grade informada, e coloca a variacao no modelo da importacao, que a grava depois dos produtos.
 * Com a grade padrao a variacao leva o id da grade e a grade (com os valores ja cadastrados e o da variacao, quando falta) vai
 * para o modelo: a gravacao grava cada grade antes das variacoes e acha nela o valor pela descricao.
 */
public class ProcessamentoLayoutVariacao extends ProcessamentoLayout<TabelaVariacao> {

    @Override
    public void processarLayout(Sessao sessao, TabelaVariacao layout, int linha, boolean importacaoSessaoUsuario) throws UnicoImportacaoException {
        // Product and description are both required and trimmed, and the trimmed forms are what
        // every later comparison uses.
        if (Util.stringNullOrEmpty(layout.getProduto())) {
            throw new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, XorStringDecoderB.decode(""));
        }
        String codigoProduto = layout.getProduto().trim();
        disparaListener(XorStringDecoderB.decode("") + codigoProduto);

        if (Util.stringNullOrEmpty(layout.getDescricao())) {
            throw new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, XorStringDecoderB.decode("") + codigoProduto);
        }
        String descricao = layout.getDescricao().trim();

        // produto da propria importacao ou ja cadastrado
        Produto produto = getModel().getProdutos().containsKey(codigoProduto) ? getModel().getProdutos().get(codigoProduto)
                : ProdutoRN.getInstance().buscarPorCodigo(codigoProduto);
        if (produto == null) {
            throw new UnicoImportacaoException(XorStringDecoderB.decode(""), linha,
                    XorStringDecoderB.decode("") + codigoProduto + XorStringDecoderB.decode(""));
        }
        // o produto novo so tem id depois de gravado: a variacao vai com id 0 e o codigo, que a gravacao troca pelo id
        Long idProduto = Util.longNullOuZero(produto.getId()) ? 0L : produto.getId();

        // tipo: linha quando nao informado
        TipoVariacao tipo = TipoVariacao.TIPO_LINHA;
        // A given type must be digits naming TIPO_LINHA or TIPO_COLUNA. "abc" yields null, and any
        // other TipoVariacao id is rejected too; both cases raise the same exception.
        if (!Util.stringNullOrEmpty(layout.getTipoRegistro())) {
            tipo = Util.isApenasNumeros(layout.getTipoRegistro().trim())
                    ? EnumUtils.getPorId(TipoVariacao.class, Integer.valueOf(layout.getTipoRegistro().trim())) : null;
            if (tipo != TipoVariacao.TIPO_LINHA && tipo != TipoVariacao.TIPO_COLUNA) {
                throw getExcecaoEnumInvalida(new TipoVariacao[] { TipoVariacao.TIPO_LINHA, TipoVariacao.TIPO_COLUNA }, linha,
                        layout.getTipoRegistro(), XorStringDecoderB.decode(""));
            }
        }

        // a mesma variacao duas vezes no arquivo
        for (Variacao existente : getModel().getVariacoes().values()) {
            // A duplicate means the same product code and type with a description equal when case
            // is ignored. So "Azul" after "AZUL" on the same product throws, but the same text
            // once as a line and once as a column is allowed.
            if (codigoProduto.equals(existente.getCodigoProduto()) && tipo == existente.getTipo() && descricao.equalsIgnoreCase(existente.getDescricao())) {
                throw new UnicoImportacaoException(XorStringDecoderB.decode(""), linha,
                        XorStringDecoderB.decode("") + codigoProduto + XorStringDecoderB.decode("") + descricao);
            }
        }

        // ordem: a seguinte as do produto quando nao informada
        Integer ordem;
        // The next order is one past the highest seen for this product and type. If the import
        // already has orders 1 and 2 and the database has 5, the new order is 6; with none
        // anywhere it is 1. A new product (id 0) has nothing registered, so only the import
        // counts.
        if (Util.stringNullOrEmpty(layout.getOrdem())) {
            int ultima = 0;
            for (Variacao existente : getModel().getVariacoes().values()) {
                if (codigoProduto.equals(existente.getCodigoProduto()) && tipo == existente.getTipo() && existente.getOrdem() != null) {
                    ultima = Math.max(ultima, existente.getOrdem());
                }
            }
            if (idProduto != 0L) {
                // todas as cadastradas do tipo, sem o filtro da busca abaixo: a ordem nova nao repete nenhuma
                for (Variacao cadastrada : VariacaoRN.getInstance().buscarListaPorIdProduto(idProduto, tipo, false)) {
                    if (cadastrada.getOrdem() != null) {
                        ultima = Math.max(ultima, cadastrada.getOrdem());
                    }
                }
            }
            ordem = ultima + 1;
        } else if (Util.isApenasNumeros(layout.getOrdem().trim())) {
            ordem = Integer.valueOf(layout.getOrdem().trim());
        } else {
            throw new UnicoImportacaoException(XorStringDecoderB.decode(""), linha,
                    XorStringDecoderB.decode("") + layout.getOrdem() + XorStringDecoderB.decode("") + codigoProduto);
        }

        Variacao variacao = new Variacao();
        variacao.setIdProduto(idProduto);
        variacao.setCodigoProduto(codigoProduto);
        variacao.setDescricao(descricao);
        variacao.setTipo(tipo);
        variacao.setOrdem(ordem);
        variacao.setInativo(false);
        variacao.setPermiteVender(true);
        // Zero means no grade; it is replaced only when the standard-grade feature is active.
        variacao.setIdGradeValor(0L);

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GRADE_PADRAO)) {
            // com a grade padrao a variacao e um valor da grade informada
            if (Util.stringNullOrEmpty(layout.getCodigoGrade())) {
                throw new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, XorStringDecoderB.decode("") + codigoProduto);
            }
            // Grades are cached in the model by trimmed code, so only the first line naming a
            // grade reads it and its values from the database. Later lines reuse and extend that
            // same object.
            Grade grade = getModel().getGrades().get(layout.getCodigoGrade().trim());
            if (grade == null) {
                grade = GradeRN.getInstance().buscarPorCodigo(layout.getCodigoGrade().trim());
                if (grade == null) {
                    throw new UnicoImportacaoException(XorStringDecoderB.decode(""), linha,
                            XorStringDecoderB.decode("") + layout.getCodigoGrade() + XorStringDecoderB.decode("") + codigoProduto);
                }
                // a gravacao da grade (GradeCommonRN, operacao 1) exclui os valores que faltam na lista: vai com todos os cadastrados
                grade.setValores(GradeValorRN.getInstance().buscaPorIdGrade(grade.getId()));
                getModel().getGrades().put(layout.getCodigoGrade().trim(), grade);
            }
            // Grade values are matched by exact text, unlike the case-insensitive variation
            // checks. A new GradeValor holding only the description is added once per distinct
            // text and is saved with the grade.
            if (grade.getValores().stream().noneMatch(valor -> descricao.equals(valor.getValor()))) {
                GradeValor valor = new GradeValor();
                valor.setValor(descricao);
                grade.getValores().add(valor);
            }
            variacao.setIdGradeValor(grade.getId());
        }

        // variacao ja cadastrada no produto: so e regravada quando a importacao sobrescreve os registros
        for (Variacao cadastrada : idProduto == 0L ? java.util.Collections.<Variacao>emptyList()
                : VariacaoRN.getInstance().buscarListaPorIdProduto(idProduto, tipo, true)) {
            // The match ignores case. With overwriting on, the variation takes the registered id,
            // so saving updates that row instead of adding a new one.
            if (descricao.equalsIgnoreCase(cadastrada.getDescricao())) {
                if (!isSobrescreverRegistros()) {
                    // The line ends here with a warning, and no variation is stored.
                    addAviso(linha, XorStringDecoderB.decode("") + codigoProduto + XorStringDecoderB.decode("") + descricao);
                    return;
                }
                variacao.setId(cadastrada.getId());
                break;
            }
        }

        // Keys run 1, 2, 3 from the map's size, so with three variations stored the next key is 4;
        // keys stay unique only while entries are never removed.
        getModel().getVariacoes().put((long) getModel().getVariacoes().size() + 1, variacao);
    }
}
