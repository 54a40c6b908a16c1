package br.telnerio.commons.core.sql;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sql.model.AtributosCHVE;
import br.telnerio.commons.core.sql.model.ChaveEstrangeira;
import br.telnerio.commons.core.sql.model.FuncaoObjeto;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.sql.model.Visao;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Dicionário de dados: catálogo de tabelas, seus campos e relacionamentos.
 * <p>
 * Divide-se nos seguintes itens:
 * <ol>
 * <li>Tabelas com seus atributos e constraints.</li>
 * <li>Visões com suas colunas.</li>
 * <li>Campo de funções objeto (ver {@link FuncaoObjeto})</li>
 * </ol>
 */
public class DicionarioDados {

    private Map<String, Tabela> tabelas = new LinkedHashMap<String, Tabela>();
    private final Map<String, Visao> visoes = new LinkedHashMap<String, Visao>();
    private final Map<String, FuncaoObjeto> funcoesObjeto = new LinkedHashMap<String, FuncaoObjeto>();
    private final Map<TipoTabela, List<Tabela>> tabelasPorTipo = new LinkedHashMap<TipoTabela, List<Tabela>>();

    private static DicionarioDados instance;

    private DicionarioDados() {
        addTabelasConfigurador();
        addTabelasCadastros();
        addTabelasCompras();
        addTabelasConhecimento();
        addTabelasContabil();
        addTabelasCrm();
        addTabelasDesagregacao();
        addTabelasEDI();
        addTabelasEstoque();
        addTabelasPaf();
        addTabelasFaturamento();
        addTabelasFinanceiro();
        addTabelasFiscal();
        addTabelasItlsys();
        addTabelasManifesto();
        addTabelasOrdemServico();
        addOutrasTabelas();
        addTabelasProducao();
        addTabelasSped();
        addTabelasEvlaRix();
        addTabelasVendas();
        addTabelasR2D2Rest();
        addTabelasAtivoImobilizado();
        addTabelasExpedicao();
        addTabelasTelnerio();
        addTabelasUniplusShop();
        addTabelaAssistent();
        // Ao final, chama o método de VALIDAÇÃO.
        validarChavesEstrangeiras();
    }

    /**
     * Validação das definições das <b>chaves estrangeiras</b>.
     */
    private void validarChavesEstrangeiras() {

        final Map<String, Tabela> mapaChaves = new HashMap<String, Tabela>(getTabelas().size() * 5);

        for (final Tabela tabela : getTabelas().values()) {
            // Verifica se a tabela possui chaves estrangeiras.
            if (tabela.isChavesEstrangeiraNula()) {
                continue;
            }

            // Validação das colunas que referenciam outras tabelas.
            for (final ChaveEstrangeira chave : tabela.getChavesEstrangeira().values()) {
                final Tabela tabelaReferenciada = getTabelas().get(chave.getTabelaReferencia());

                if (tabelaReferenciada == null) {
                    throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .append(chave.getNome())
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .append(chave.getNomeTabela())
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .append(chave.getTabelaReferencia())
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .toString());
                }

                for (String coluna : chave.getColunasReferencia()) {
                    if (!tabelaReferenciada.contemColuna(coluna)) {
                        throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
                                .append(XorStringDecoderB.decryptWithFixedKey(""))
                                .append(chave.getNome())
                                .append(XorStringDecoderB.decryptWithFixedKey(""))
                                .append(chave.getNomeTabela())
                                .append(XorStringDecoderB.decryptWithFixedKey(""))
                                .append(coluna)
                                .append(XorStringDecoderB.decryptWithFixedKey(""))
                                .append(chave.getTabelaReferencia())
                                .toString());
                    }
                }

                // O nome da chave estrangeira deve ser único entre todas as tabelas.
                final Tabela tabelaExistente = mapaChaves.get(chave.getNome());
                if (tabelaExistente != null) {
                    throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .append(chave.getNome())
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .append(tabela)
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .append(tabelaExistente.getNome())
                            .toString());
                } else if (Arrays.stream(chave.getColunas()).count() == 1
                        && (Arrays
                                .stream(chave.getColunas())
                                .anyMatch(coluna -> coluna.equalsIgnoreCase("")))
                        && !AtributosCHVE.isNaoValidarChaveInvertida(chave)) {
                    throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .append(chave.getNome())
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .toString());
                }

                mapaChaves.put(chave.getNome(), tabela);
            }
        }

    }

}
