/*
 * Holds the business rules for branch records. The rules cover saving a branch together with its
 * certificate files, its document image and its dependent lists; building grid, combo and prompt
 * queries filtered by user profile, company and license status; finding a company's head office;
 * and deactivating branches that no installed license covers. gravar is the central write path. It
 * loads file contents into the parameter objects, clears dependent lists where needed, hands the
 * row write to the superclass, then rewrites the lists and runs license- and feature-dependent
 * follow-ups. The class declares no fields of its own: most methods delegate to FilialCommonDAO or
 * to pooled rule singletons from getInstance, and the session supplies the user, profile and
 * current branch.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.licenca.ProdutoLicencaRN;
import br.telnerio.commons.core.logtracker.retorno.RetornoInstalarLicenca;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.InativoFilial;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.FilialCommonDAO;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.Empresa;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FilialScanntechDTO;
import br.telnerio.commons.domain.pojo.IndicadorFilial;
import br.telnerio.commons.domain.pojo.InscricaoEstadualContribuinteSubstituto;
import br.telnerio.commons.domain.pojo.PerfilFilial;
import br.telnerio.commons.domain.pojo.Signatario;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoCertificadoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoFaturamentoOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.FilialClassificacaoTributariaRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ConfiguracaoOrdemServicoRN;
import br.telnerio.commons.modulo.produto.IbsCbsCustomizavel;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelIbsCbsCodigo;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelIbsCbsCst;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelIbsCbsNome;
import br.telnerio.commons.sped.contribuicoes.IndicadorIncidenciaTributaria;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import unico.pojo.Licenca;

import unnamed.XorStringDecoderB;

/**
 * Rule class bound to FilialCommonDAO through the generic superclass. Callers elsewhere in this
 * class use the pooled instance from getInstance rather than a new object, with one exception in
 * buscarFilialByIdUsuario.
 */
public class FilialCommonRN extends AbstractRegraNegocio<Filial, FilialCommonDAO> {

    /**
     * Builds its own DAO, so each instance made this way talks through a separate DAO object.
     */
    public FilialCommonRN() {
        super(new FilialCommonDAO());
    }

    /**
     * Accepts a DAO built by the caller instead of creating one.
     */
    public FilialCommonRN(final FilialCommonDAO dao) {
        super(dao);
    }

    /**
     * Shortcut that passes validar as false to the full overload below. Every follow-up step of
     * the save runs in the same way.
     */
    @Override
    public Long gravar(final int operacao, final Filial filialInformada, final Sessao sessao) throws UnicoMensagemUsuarioException {
        return gravar(operacao, filialInformada, false, sessao);
    }

    /**
     * Full save flow, run in this order. First the entity is linked, certificate and image files
     * are read into memory, and stale lists are deleted. Then the row is written by the superclass
     * according to the operation, and the dependent lists are rewritten. After that come the SCAN
     * series, CPOM cities, Simples Nacional rates, NFS-e provider parameters and stock location.
     * Returns the id used for the dependent rows: the new id on insert, the object's own id on
     * update, and the superclass result on delete.
     */
    @Override
    public Long gravar(final int operacao, final Filial filialInformada, final boolean validar, final Sessao sessao) throws UnicoMensagemUsuarioException {
        // Vincular a entidade da filial
        EntidadeCommonRN.getInstance().vincularEntidadeFilial(sessao, filialInformada, operacao != 2);
        // Informando o certificado da NFE para ser lido
        byte[] certificadoNfe;
        // The NF-e certificate bytes are loaded only for type A1 with a non-empty file path. If
        // the read returns null, the bytes already on the parameter object are kept, so an
        // unreadable path never erases a stored certificate.
        if (filialInformada.getParametroNFE() != null && !Util.stringNullOrEmpty(filialInformada.getParametroNFE().getArquivoCertificadoNfe()) && TipoCertificadoNfe.A1.equals(filialInformada.getParametroNFE().getTipoCertificadoNfe())) {
            if ((certificadoNfe = Util.file2ByteArray(new File(filialInformada.getParametroNFE().getArquivoCertificadoNfe()), false)) != null) {
                filialInformada.getParametroNFE().setCertificadoNfe(certificadoNfe);
            }
        }

        // Informando o certificado da NFSE para ser lido
        byte[] certificadoNfse;
        // Same rule for the NF-e service certificate: it needs type A1 (checked with the
        // TipoCertificadoNfe enum) and a path. A null read leaves the current bytes in place.
        if (filialInformada.getParametroNFSE() != null && !Util.stringNullOrEmpty(filialInformada.getParametroNFSE().getArquivoCertificadoNfse()) && TipoCertificadoNfe.A1.equals(filialInformada.getParametroNFSE().getTipoCertificadoNfse())) {
            if ((certificadoNfse = Util.file2ByteArray(new File(filialInformada.getParametroNFSE().getArquivoCertificadoNfse()), false)) != null) {
                filialInformada.getParametroNFSE().setCertificadoNfse(certificadoNfse);
            }
        }

        // Informando o certificado do GNRE para ser lido
        byte[] certificadoGnre;
        // The GNRE certificate uses the separate TipoCertificado enum, but the rule is the same:
        // load only for A1 with a path, and keep the old bytes when the read yields null.
        if (filialInformada.getParametroGNRE() != null && !Util.stringNullOrEmpty(filialInformada.getParametroGNRE().getArquivoCertificadoGnre()) && TipoCertificado.A1.equals(filialInformada.getParametroGNRE().getTipoCertificadoGnre())) {
            if ((certificadoGnre = Util.file2ByteArray(new File(filialInformada.getParametroGNRE().getArquivoCertificadoGnre()), false)) != null) {
                filialInformada.getParametroGNRE().setCertificadoGnre(certificadoGnre);
            }
        }

        // Se nao foi informado um arquivo de imagem para DANFE, limpa a imagem
        if (filialInformada.getParametroNFE() != null && Util.stringNullOrEmpty(filialInformada.getParametroNFE().getArquivoImagemDanfe())) {
            // An empty image path means the user removed the image, so saving clears the stored
            // bytes instead of keeping the old ones.
            filialInformada.getParametroNFE().setImagemNfe(null);
        }

        // Lendo o arquivo de imagem para DANFE
        if (filialInformada.getParametroNFE() != null && !Util.stringNullOrEmpty(filialInformada.getParametroNFE().getArquivoImagemDanfe())) {
            // With a path given, the image is reloaded only when the file exists. A path to a file
            // that has gone away keeps the bytes already on the object, because the clearing step
            // above runs only for an empty path.
            if (new File(filialInformada.getParametroNFE().getArquivoImagemDanfe()).exists()) {
                filialInformada.getParametroNFE().setImagemNfe(Util.file2ByteArray(new File(filialInformada.getParametroNFE().getArquivoImagemDanfe()), false));
            }
        }

        // Fora da inclusão, no local, exclui as listas de CPOM e do Simples Nacional antes de regravá-las
        if (operacao != 0 && !UnicoSistema.isWeb() && !filialInformada.isNaoGravarListas()) {
            if (LicencaManager.getInstance().isNfse()) {
                // The CPOM cities are deleted only with an NFS-e license, which is the same
                // condition that guards their later rewrite.
                FilialCidadeCPOMCommonRN.getInstance().excluirListaPorIdFilial(sessao, filialInformada.getId());
            }

            // Excluir tabela do Simples Nacional antes de gravar a nova tabela
            FilialTabelaSimplesNacionalCommonRN.getInstance().excluirListaPorFilial(sessao, filialInformada.getId());
        }

        // Runs only on update and only when the GS1 feature is active. It must run before the
        // superclass write so the branch is saved with the cleared values.
        if (operacao == 1 && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GS1)) {
            // Se o prefixo ou a sequencia da filial diferem dos da matriz, grava-os na matriz e limpa-os na filial
            if (IndicadorFilial.FILIAL.equals(filialInformada.getIndicadorFilial()) && !Util.stringNullOrEmpty(filialInformada.getPrefixoGS1())) {
                // The head office is found from the branch through the DAO and saved with alterar
                // before the branch itself is written. Both comparisons ignore case, so a prefix
                // of "abc" against "ABC" does not trigger the move.
                final Filial filial = buscaMatriz(filialInformada);
                if (!filial.getPrefixoGS1().equalsIgnoreCase(filialInformada.getPrefixoGS1()) || !filial.getSequenciaGS1().equalsIgnoreCase(filialInformada.getSequenciaGS1())) {
                    filial.setPrefixoGS1(filialInformada.getPrefixoGS1());
                    filial.setSequenciaGS1(filialInformada.getSequenciaGS1());
                    alterar(filial, sessao);
                    filialInformada.setPrefixoGS1("");
                    filialInformada.setSequenciaGS1("");
                    // geraGS1 is also nulled, so the branch stops being flagged for GS1 generation
                    // once its prefix moves to the head office.
                    filialInformada.setGeraGS1(null);
                }
            }
        }

        // Stays null for any operation code other than 0, 1 or 2. In that case the later steps
        // receive a null id.
        Long idGravado = null;
        // Grava a filial e as listas vinculadas conforme a operação (0 inclui, 1 altera, 2 exclui).
        if (operacao == 0) {
            // Insert always turns on price updating, the same as incluir does.
            filialInformada.setAtualizarPreco(true);
            // The id returned by the superclass becomes the foreign key for every dependent list
            // written in this branch of the code.
            idGravado = super.gravar(operacao, filialInformada, validar, sessao);
            if (!filialInformada.isNaoGravarListas()) {
                SignatarioCommonRN.getInstance().incluirLista(sessao, idGravado, filialInformada.getSignatarios());
                InscricaoEstadualContribuinteSubstitutoCommonRN.getInstance().incluirLista(sessao, idGravado, filialInformada.getInscricoesEstaduaisSubstituto());
                FilialCstPisCofinsSNCommonRN.getInstance().gravarCsts(sessao, idGravado, filialInformada.getListaCstPisCofins());
                FilialCsosnSNCommonRN.getInstance().gravarLista(sessao, idGravado, filialInformada.getListaCsosn());
                FilialTributacaoPafSNCommonRN.getInstance().gravarLista(sessao, idGravado, filialInformada.getListaTributacaoPaf());
                FilialTabelaSimplesNacionalServicoCommonRN.getInstance().gravarAliquotas(sessao, idGravado, filialInformada.getListaAliquotaSimplesNacionalServico());
                // The tax classification list is written on insert and update but never deleted
                // before being rewritten here. On delete it is removed with excluirPorIdFilial.
                FilialClassificacaoTributariaRN.getInstance().gravarLista(sessao, idGravado, filialInformada.getListaClassificacaoTributariaIbsCbs());
            }
        } else if (operacao == 1) {
            // The lists are cleared before the row is updated so that the later incluirLista and
            // gravarLista calls start from an empty set. This clearing is skipped on the web and
            // when lists are suppressed.
            if (!filialInformada.isNaoGravarListas() && !UnicoSistema.isWeb()) {
                // Exclui as listas antes de regravá-las
                SignatarioCommonRN.getInstance().excluirListaPorFilial(filialInformada.getId(), sessao);
                InscricaoEstadualContribuinteSubstitutoCommonRN.getInstance().excluirListaPorFilial(filialInformada.getId(), sessao);
                FilialCstPisCofinsSNCommonRN.getInstance().excluirListaPorFilial(sessao, filialInformada.getId());
                FilialCsosnSNCommonRN.getInstance().excluirListaPorFilial(sessao, filialInformada.getId());
                FilialTributacaoPafSNCommonRN.getInstance().excluirListaPorFilial(sessao, filialInformada.getId());
                FilialTabelaSimplesNacionalServicoCommonRN.getInstance().excluirListaPorFilial(sessao, filialInformada.getId());
            }

            // On update the superclass result is ignored, and the id comes from the object, which
            // already carries it.
            super.gravar(operacao, filialInformada, validar, sessao);
            idGravado = filialInformada.getId();

            if (!filialInformada.isNaoGravarListas()) {
                SignatarioCommonRN.getInstance().incluirLista(sessao, filialInformada.getId(), filialInformada.getSignatarios());
                InscricaoEstadualContribuinteSubstitutoCommonRN.getInstance().incluirLista(sessao, filialInformada.getId(), filialInformada.getInscricoesEstaduaisSubstituto());
                FilialCstPisCofinsSNCommonRN.getInstance().gravarCsts(sessao, filialInformada.getId(), filialInformada.getListaCstPisCofins());
                FilialCsosnSNCommonRN.getInstance().gravarLista(sessao, filialInformada.getId(), filialInformada.getListaCsosn());
                FilialTributacaoPafSNCommonRN.getInstance().gravarLista(sessao, filialInformada.getId(), filialInformada.getListaTributacaoPaf());
                FilialTabelaSimplesNacionalServicoCommonRN.getInstance().gravarAliquotas(sessao, filialInformada.getId(), filialInformada.getListaAliquotaSimplesNacionalServico());
                FilialClassificacaoTributariaRN.getInstance().gravarLista(sessao, filialInformada.getId(), filialInformada.getListaClassificacaoTributariaIbsCbs());
            }
        } else if (operacao == 2) {
            // The dependent rows are removed first so that the branch row is no longer referenced
            // when the superclass deletes it. The fiscal parameter and tax classification lists
            // are removed here even though they are not cleared on update.
            if (!filialInformada.isNaoGravarListas()) {
                // Exclui as listas vinculadas antes de excluir a filial
                SignatarioCommonRN.getInstance().excluirListaPorFilial(filialInformada.getId(), sessao);
                InscricaoEstadualContribuinteSubstitutoCommonRN.getInstance().excluirListaPorFilial(filialInformada.getId(), sessao);
                FilialCstPisCofinsSNCommonRN.getInstance().excluirListaPorFilial(sessao, filialInformada.getId());
                FilialCsosnSNCommonRN.getInstance().excluirListaPorFilial(sessao, filialInformada.getId());
                FilialTributacaoPafSNCommonRN.getInstance().excluirListaPorFilial(sessao, filialInformada.getId());
                FilialTabelaSimplesNacionalServicoCommonRN.getInstance().excluirListaPorFilial(sessao, filialInformada.getId());
                FilialParametroFiscalRN.getInstance().excluirListaPorFilial(sessao, filialInformada.getId());
                FilialClassificacaoTributariaRN.getInstance().excluirPorIdFilial(sessao, filialInformada.getId());
            }

            // On delete the returned id is whatever the superclass reports. The CPOM and Simples
            // Nacional calls below use the object's id instead.
            idGravado = super.gravar(operacao, filialInformada, validar, sessao);
        }

        // Se a forma de emissão for SCAN, inclui as séries SCAN das filiais.
        if (filialInformada.getParametroNFE() != null && FormaEmissaoNfe.CONTINGENCIA_SCAN.equals(filialInformada.getParametroNFE().getFormaEmissaoNfe())) {
            // The SCAN series call works for all branches at once and runs for any operation,
            // including delete, whenever this branch is set to SCAN contingency.
            SerieCommonRN.getInstance().incluirSerieSCANFilias(sessao);
        }

        // Fazer a gravação dos dados de cidade de CPOM
        if (LicencaManager.getInstance().isNfse()) {
            // The id is the new one on insert and the object's id otherwise. On delete the list
            // argument is null, so deleting branch 7 calls gravarListaCidades with 7 and null.
            // This runs even when lists are suppressed.
            FilialCidadeCPOMCommonRN.getInstance().gravarListaCidades(sessao, (operacao == 0 ? idGravado : filialInformada.getId()), operacao != 2 ? filialInformada.getListaCidadesCPOM() : null);
        }

        // Gravar o Simples Nacional
        if (!filialInformada.isNaoGravarListas()) {
            // Same id and null-list rule as for CPOM, but guarded by the list-suppression flag. It
            // runs on the web too, although the deletion that precedes it runs only locally.
            FilialTabelaSimplesNacionalCommonRN.getInstance().gravarAliquotas(sessao, (operacao == 0 ? idGravado : filialInformada.getId()), operacao != 2 ? filialInformada.getListaAliquotaSimplesNacional() : null);
        }

        // Se for Provedor de Nota UNICO faz a gravacao dos Parâmetros do Provedor
        if (ModeloNfse.UNICO.equals(filialInformada.getParametroNFSE().getModeloNfse())) {
            // The provider parameters are rewritten only when the caller set the update flag on
            // the branch. Otherwise the stored parameters stay as they are.
            if (filialInformada.isAtualizaParametrosNfse()) {
                ProvedorUnicoNfseParametroCommonRN.getInstance().atualizarParametrosProvedorNfse(sessao, filialInformada.getId(), filialInformada.getParametroNFSE().getProvedorUnicoNfse(), filialInformada.getParametroNFSE().getParametrosProvedorNfse());
            }
        }

        if (operacao != 2) {
            // Finds or creates the branch's stock location after insert or update. On update
            // idGravado equals the object's id.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                LocalEstoqueRN.getInstance().buscaCriaLocalEstoqueFilial(sessao, idGravado);
            }
        }

        return idGravado;
    }

    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        // Restricts the combo to branches visible to the logged user's profile, with no company
        // filter and no ordering or active-only options.
        return getCombo(null, sessao.getUsuario().getIdPerfil());
    }

    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> lista = new ArrayList<ColunaSQL>();
        // The first column has width 0 and is not visible. The remaining columns are shown at the
        // given widths.
        lista.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        lista.add(new ColunaSQL("", XorStringDecoderB.decode(""), 60, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        // The 80-wide column is added only when at least one branch has a CPF variation, so the
        // grid layout depends on the data.
        if (isExisteFilialComVariacaoCPF()) {
            lista.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        }
        lista.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true, new String[]{XorStringDecoderB.decode("")}));
        lista.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 40, true, new String[]{XorStringDecoderB.decode("")}));

        GridControler retorno = new GridControler(sessao, this, lista);
        // Administrators see every branch. Other users see only rows whose key falls in the
        // subquery filtered by their profile id.
        if (!sessao.getUsuario().isAdministrador()) {
            USelect selectSubQuery = new USelect(XorStringDecoderB.decode(""));
            selectSubQuery.add(new ColunaSQL(XorStringDecoderB.decode("")));
            selectSubQuery.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            selectSubQuery.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getUsuario().getIdPerfil()));
            retorno.addCodicaoDefault(new Condicao("", Operador.CONTIDO_EM, selectSubQuery));
        }
        //Não permitir exibição das filiais inativas por licenca
        retorno.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, InativoFilial.INATIVO_POR_LICENCA.getId().intValue()));
        // The default reference and ordering apply whatever filters the user adds later.
        retorno.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        retorno.addOrdem(new Ordem(XorStringDecoderB.decode("")));

        // The three tax classification columns are added only when that feature is enabled for the
        // session's branch, matching getColunaCostumizavelFilialWW.
        if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(sessao.getFilial())) {
            retorno.addColunaCustomizavel(new ColunaCustomizavelIbsCbsNome(sessao, IbsCbsCustomizavel.FILIAL));
            retorno.addColunaCustomizavel(new ColunaCustomizavelIbsCbsCodigo(sessao, IbsCbsCustomizavel.FILIAL));
            retorno.addColunaCustomizavel(new ColunaCustomizavelIbsCbsCst(sessao, IbsCbsCustomizavel.FILIAL));
        }
        return retorno;
    }

    /**
     * Same columns as getGrid, but the profile subquery is applied even to administrators, and the
     * controller is built with the extra false argument.
     */
    public GridControler getGridComboPorEmpresa(final Sessao sessao, final Long idEmpresa) {
        final List<ColunaSQL> lista = new ArrayList<>();
        lista.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        lista.add(new ColunaSQL("", XorStringDecoderB.decode(""), 60, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        if (isExisteFilialComVariacaoCPF()) {
            lista.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        }
        lista.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true, new String[]{XorStringDecoderB.decode("")}));
        lista.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 40, true, new String[]{XorStringDecoderB.decode("")}));

        final GridControler retorno = new GridControler(sessao, this, lista, false);
        final USelect selectSubQuery = new USelect(XorStringDecoderB.decode(""));
        selectSubQuery.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectSubQuery.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectSubQuery.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getUsuario().getIdPerfil()));
        retorno.addCodicaoDefault(new Condicao("", Operador.CONTIDO_EM, selectSubQuery));
        //Não permitir exibição das filiais inativas por licenca
        retorno.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, InativoFilial.INATIVO_POR_LICENCA.getId().intValue()));
        retorno.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        retorno.addOrdem(new Ordem(XorStringDecoderB.decode("")));

        // A null company id leaves out the company filter, so branches of every company the
        // profile can see are listed.
        if (idEmpresa != null) {
            retorno.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
            retorno.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
        }
        if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(sessao.getFilial())) {
            retorno.addColunaCustomizavel(new ColunaCustomizavelIbsCbsNome(sessao, IbsCbsCustomizavel.FILIAL));
            retorno.addColunaCustomizavel(new ColunaCustomizavelIbsCbsCodigo(sessao, IbsCbsCustomizavel.FILIAL));
            retorno.addColunaCustomizavel(new ColunaCustomizavelIbsCbsCst(sessao, IbsCbsCustomizavel.FILIAL));
        }
        return retorno;
    }

    /**
     * Grid with hidden and narrow columns. The cdm and situacao filters are tri-state: null adds
     * no condition, true compares with 1 and false with 0.
     */
    public GridControler getGridFilialCDM(final Sessao sessao, final Boolean cdm, final Boolean situacao) {
        List<ColunaSQL> lista = new ArrayList<ColunaSQL>();
        lista.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        lista.add(new ColunaSQL("", XorStringDecoderB.decode(""), 60, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, false));

        GridControler retorno = new GridControler(sessao, this, lista, false);
        final USelect selectSubQuery = new USelect(XorStringDecoderB.decode(""));
        selectSubQuery.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectSubQuery.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectSubQuery.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getUsuario().getIdPerfil()));
        retorno.addCodicaoDefault(new Condicao("", Operador.CONTIDO_EM, selectSubQuery));
        // The company filter comes from the session's branch and is skipped when that company id
        // is null or zero.
        if (!Util.longNullOuZero(sessao.getFilial().getIdEmpresa())) {
            retorno.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            retorno.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getIdEmpresa()));
        }
        if (cdm != null) {
            retorno.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
            retorno.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cdm ? 1 : 0));
        }

        if (situacao != null) {
            retorno.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
            retorno.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, situacao ? 1 : 0));
        }

        retorno.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        // Two default orderings are stacked: the first is built with true and the second with only
        // the column.
        retorno.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        retorno.addOrdemDefault(new Ordem(""));

        return retorno;
    }

    /**
     * Reuses the select built by getGridFilialCDM, so the profile, company and flag filters match
     * that grid exactly. Each row becomes a partial Filial.
     */
    public List<Filial> getListFilialCDMWeb(final Sessao sessao, final Boolean cdm, final Boolean situacao) {
        List<Filial> retorno = new ArrayList<Filial>();
        USelect select = getGridFilialCDM(sessao, cdm, situacao).getSelect();
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            Filial filial = new Filial(sql.getLong(""), sql.getString(""), sql.getString(XorStringDecoderB.decode("")), null);
            // The cdm flag is true only when the stored integer equals the id of EnumSimNao.SIM.
            // Any other value gives false.
            filial.setCdm(sql.getInt(XorStringDecoderB.decode("")) == EnumSimNao.SIM.getId().intValue());
            retorno.add(filial);
        }
        // The query is closed only after every row has been read.
        sql.close();
        return retorno;
    }

    /**
     * On insert and update this enforces one head office per company and a CNPJ that matches the
     * linked entity, then stores the hash. On update outside demo licenses it also locks
     * fixed-asset parameters that existing data depends on. Failures raise
     * UnicoMensagemUsuarioException.
     */
    @Override
    public void validarObjeto(int operacao, Filial filialInformada, Sessao sessao) throws UnicoMensagemUsuarioException {
        Entidade entidade;
        if (operacao == 0 || operacao == 1) {
            // Example: company 5 already has head office id 10. Saving branch 12 as MATRIZ for
            // company 5 throws, while re-saving branch 10 passes because the ids are equal.
            if (filialInformada.getIdEmpresa() != null && filialInformada.getIndicadorFilial() != null && filialInformada.getIndicadorFilial().equals(IndicadorFilial.MATRIZ)) {
                Filial filialPorEmpresa = getDao().buscaFilialMatrizPorEmpresa(filialInformada.getIdEmpresa());
                if (filialPorEmpresa != null && !filialPorEmpresa.getId().equals(filialInformada.getId())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            }

            // The entity is loaded inline only when the entity id is non-null and non-zero. A
            // missing entity skips the check, and the thrown message quotes both CNPJs and both
            // codes.
            if (!Util.longNullOuZero(filialInformada.getIdEntidade()) && (entidade = EntidadeCommonRN.getInstance().buscarPorId(filialInformada.getIdEntidade())) != null
                    && !filialInformada.getCnpj().equals(entidade.getCnpjCpf())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        new StringBuilder().append(XorStringDecoderB.decode("")).append(filialInformada.getCnpj()).append(XorStringDecoderB.decode("")).append(filialInformada.getCodigo())
                                .append(XorStringDecoderB.decode("")).append(entidade.getCnpjCpf()).append(XorStringDecoderB.decode("")).append(entidade.getCodigo())
                                .append(XorStringDecoderB.decode("")).toString());
            }

            // The hash is taken from the object's state right after the checks, for both insert
            // and update. Any field change made after this point is not reflected in it.
            filialInformada.setHash(filialInformada.hashCode());
        }

        // Demo licenses skip every fixed-asset check below.
        if (operacao == 1 && !LicencaManager.getInstance().isDemonstracao()) {
            if (ModuloManager.getInstance().isAtivo(Modulo.ATIVO_IMOBILIZADO) && filialInformada.isAtualizandoParametroAtivoImobilizado()) {
                // The implantation date is required whenever the fixed-asset parameters are being
                // updated.
                if (filialInformada.getParametroAtivoImobilizado().getDataImplantacao() == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }

                Filial filialBanco = getDao().buscarPorId(filialInformada.getId());
                if (filialBanco != null) {
                    // Changing the appropriation mode is refused once components exist for this
                    // branch. A stored mode of null means the first setting is always allowed.
                    if (filialBanco.getParametroAtivoImobilizado().getModoApropriacao() != null && !filialBanco.getParametroAtivoImobilizado().getModoApropriacao().equals(filialInformada.getParametroAtivoImobilizado().getModoApropriacao())) {
                        if (!Util.listNullOrEmpty(ComponenteCommonRN.getInstance().buscarListaPorFilial(filialInformada.getId()))) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                        }
                    }

                    // Changing the implantation date is refused if either assets or components
                    // exist. compareTo is used, so only a different date counts as a change.
                    if (filialBanco.getParametroAtivoImobilizado().getDataImplantacao() != null && filialBanco.getParametroAtivoImobilizado().getDataImplantacao().compareTo(filialInformada.getParametroAtivoImobilizado().getDataImplantacao()) != 0) {
                        if (!Util.listNullOrEmpty(BemCommonRN.getInstance().buscarListaPorFilial(filialInformada.getId())) || !Util.listNullOrEmpty(ComponenteCommonRN.getInstance().buscarListaPorFilial(filialInformada.getId()))) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                        }
                    }

                    // Changing the depreciation mode is refused once any calculated record exists
                    // for the branch.
                    if (filialBanco.getParametroAtivoImobilizado().getModoCalculoDepreciacao() != null && !filialBanco.getParametroAtivoImobilizado().getModoCalculoDepreciacao().equals(filialInformada.getParametroAtivoImobilizado().getModoCalculoDepreciacao())) {
                        if (RegistroAtivoImobilizadoCommonRN.getInstance().possuiRegistroCalculado(filialBanco.getId())) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                        }
                    }
                }
            }
        }
    }

    public List<Filial> getFiliais() {
        return getDao().getListaFiliais();
    }

    /**
     * Insert path outside gravar. It forces price updating, inserts the row, and then inserts
     * state registrations and signatories one by one with the new id. Last, it copies preferences
     * from an older branch.
     */
    @Override
    public Long incluir(final Filial filial, final Sessao sessao) throws UnicoMensagemUsuarioException {
        filial.setAtualizarPreco(true);
        Long idFilial = super.incluir(filial, sessao);

        if (filial.getInscricoesEstaduaisSubstituto() != null) {
            // verificaInicioTransacao is called before each child loop, and only when that list is
            // non-null.
            verificaInicioTransacao();
            for (InscricaoEstadualContribuinteSubstituto o : filial.getInscricoesEstaduaisSubstituto()) {
                o.setIdFilial(idFilial);
                InscricaoEstadualContribuinteSubstitutoCommonRN.getInstance().incluir(o, sessao);
            }
        }

        if (filial.getSignatarios() != null) {
            verificaInicioTransacao();
            for (Signatario o : filial.getSignatarios()) {
                o.setIdFilial(idFilial);
                SignatarioCommonRN.getInstance().incluir(o, sessao);
            }
        }

        // Preferences are copied after the children so that the branch and its lists already exist
        // when the configuration is cloned.
        gravarPreferencias(sessao, filial);

        return idFilial;
    }

    @Override
    protected void alterarObjeto(Filial novo, boolean validar, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The stored version is read before the superclass writes. After the write the lookup
        // would return the new CEP and the empty-CEP test would never match.
        Filial antigo = buscarPorId(novo.getId());
        super.alterarObjeto(novo, validar, sessao);

        // Preferences are copied only when the branch is flagged as saved during license install
        // and its stored CEP was empty.
        if (novo.isGravadoAoIncluirLicenca() && Util.stringNullOrEmpty(antigo.getCep())) {
            gravarPreferencias(sessao, novo);
        }
    }

    /**
     * Picks the branch with the lowest id other than the target, looking first in the same company
     * and then among all branches. It then copies that branch's configuration onto the target. If
     * no other branch exists, nothing is copied.
     */
    private void gravarPreferencias(Sessao sessao, Filial filial) throws UnicoMensagemUsuarioException {
        Filial filialAntiga = null;

        // Copia as configurações da filial mais antiga da mesma empresa ou, se não houver, de todas as filiais.
        List<Filial> antigas = null;

        if (filial.getIdEmpresa() != null) {
            antigas = getFiliaisPorEmpresa(filial.getIdEmpresa());
            // Não considerar como antiga a própria filial que está sendo alterada.
            antigas.removeIf(f -> f.getId().equals(filial.getId()));
        }

        if (Util.listNullOrEmpty(antigas)) {
            antigas = buscarLista();
            // The fallback list also excludes the target, so a branch never copies from itself.
            antigas.removeIf(f -> f.getId().equals(filial.getId()));
        }

        if (!Util.listNullOrEmpty(antigas)) {
            // The lowest id counts as the oldest. Example: with other branches 8 and 3 in the
            // company, branch 3 is chosen.
            antigas.sort(Comparator.comparing(Filial::getId));
            filialAntiga = antigas.get(0);
        }

        if (filialAntiga != null) {
            ConfiguracaoCommonRN.getInstance().copiarConfiguracoes(sessao, filialAntiga, filial);
        }
    }

    /**
     * Prefers the head office recorded in the DAO. Otherwise it falls back to the branch whose
     * CNPJ and CPF variation match the principal license, and returns null if both fail.
     */
    public Filial buscaMatriz() {
        Filial matriz = getDao().buscaMatriz();
        if (matriz == null) {
            final Licenca licencaPrincipal = LicencaCommonRN.getInstance().buscarLicencaPrincipal();
            if (licencaPrincipal != null) {
                matriz = buscarFilialPorCnpj(licencaPrincipal.getCnpj(), licencaPrincipal.getVariacaoCPF());
            }
        }
        return matriz;
    }

    public UnicoComboboxControler getComboPorIdPerfil(Long idPerfil) {
        return getCombo(null, idPerfil);
    }

    public UnicoComboboxControler getCombo(Long idEmpresa, Long idPerfil) {
        return getCombo(idEmpresa, idPerfil, false, false);
    }

    /**
     * Both paths use the same query and differ only in the trailing column indexes: 4, 2, 3 when
     * ordenado is true, and 2, 3, 4 otherwise.
     */
    public UnicoComboboxControler getCombo(Long idEmpresa, Long idPerfil, boolean ativo, boolean ordenado) {
        if (ordenado) {
            return new UnicoComboboxControler(getDao().getUSelectCombo(idEmpresa, idPerfil, ativo), 1, XorStringDecoderB.decode(""), true, 4, 2, 3);
        } else {
            return new UnicoComboboxControler(getDao().getUSelectCombo(idEmpresa, idPerfil, ativo), 1, XorStringDecoderB.decode(""), true, 2, 3, 4);
        }
    }

    /**
     * Uses the same 4, 2, 3 column layout as the ordered combo.
     */
    public UnicoComboboxControler getComboPorLicenca(ProdutoLicenca licenca) {
        return new UnicoComboboxControler(getDao().getUSelectComboPorLicenca(licenca), 1, XorStringDecoderB.decode(""), true, 4, 2, 3);
    }

    public List<Filial> getComboPorLicencaWeb(ProdutoLicenca licenca) {
        return getDao().getComboPorLicencaWeb(licenca);
    }

    public UnicoComboboxControler getComboPorIdFilial(List<Long> idFiliais) {
        return new UnicoComboboxControler(getDao().getComboPorIdFilial(idFiliais), 1, XorStringDecoderB.decode(""), true, 4, 2, 3);
    }

    /**
     * Web combo variants: the shorter overloads pass a null company id and active-only as false.
     */
    public List<Filial> getFiliaisComboWeb(Long idPerfil, String busca) {
        return getDao().getFiliaisComboWeb(null, idPerfil, false, busca);
    }

    public List<Filial> getFiliaisComboWeb(Long idEmpresa, Long idPerfil, String busca) {
        return getDao().getFiliaisComboWeb(idEmpresa, idPerfil, false, busca);
    }

    public List<Filial> getFiliaisComboWeb(Long idEmpresa, Long idPerfil, boolean ativo, String busca) {
        return getDao().getFiliaisComboWeb(idEmpresa, idPerfil, ativo, busca);
    }

    public List<Filial> getFiliais(List<Long> idFiliais) {
        return getDao().getFiliais(idFiliais);
    }

    public boolean isCnpjCpfCadastrado(String cnpjCpf, String variacaoCPF, String codigo) {
        return getDao().isCnpjCpfCadastrado(cnpjCpf, variacaoCPF, codigo);
    }

    /**
     * Returns true only when the session's branch has the one state code tested here and the
     * license passes one of the two ECF license checks. The second check takes the branch CNPJ. A
     * null session or branch returns false.
     */
    public boolean aplicaRegrasDoPafEcf(Sessao sessao) {
        if (sessao == null || sessao.getFilial() == null || !sessao.getFilial().getEstado().equals(XorStringDecoderB.decode("")))
            return false;

        Filial filialEmit = sessao.getFilial();
        if (LicencaManager.getInstance().isEvdeMex() || LicencaManager.getInstance().isEvdeMexPlus(filialEmit.getCnpj())) {
            return true;
        }
        return false;
    }

    /**
     * Same shape as the ECF test, but with the two NFC-e license checks.
     */
    public boolean aplicaRegrasDoPafNfce(Sessao sessao) {
        if (sessao == null || sessao.getFilial() == null || !sessao.getFilial().getEstado().equals(XorStringDecoderB.decode("")))
            return false;

        if (LicencaManager.getInstance().isUninfce() || LicencaManager.getInstance().isUniNfcePlus(sessao.getFilial().getCnpj())) {
            return true;
        }
        return false;
    }

    public boolean aplicaRegrasDoPafEcfOuPafNfce(Sessao sessao) {
        // The ECF test runs first, and the NFC-e test runs only when it fails.
        if (aplicaRegrasDoPafEcf(sessao) || aplicaRegrasDoPafNfce(sessao)) {
            return true;
        }

        return false;
    }

    public boolean isUFCeara(Filial filial) {
        return filial.getEstado().equals(XorStringDecoderB.decode(""));
    }

    /**
     * Busca a primeira filial cadastrada no sistema.
     *
     * @return Filial
     * @throws UnicoMensagemUsuarioException
     */
    public Filial buscarFilial() throws UnicoMensagemUsuarioException {
        // Takes the first branch in the order the DAO returns. It throws instead of returning null
        // when there is no branch at all.
        Filial filial = null;
        List<Filial> listaFiliais = getDao().getListaFiliais();
        if (!Util.listNullOrEmpty(listaFiliais)) {
            filial = listaFiliais.get(0);
        }
        if (filial == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        return filial;
    }

    public void setaHashParaFiliais() {
        getDao().setaHashParaFiliais();
    }

    /**
     * Retorna a matriz da filial corrente da sessão.
     *
     * @param sessao
     * @return
     * @throws UnicoMensagemUsuarioException
     */
    public Filial getMatrizDaFilialAtual(Sessao sessao) throws UnicoMensagemUsuarioException {
        return getMatrizDaFilialAtual(sessao.getFilial());
    }

    /**
     * Retorna a matriz da empresa da filial. Se a filial não tiver empresa,
     * retorna a própria filial.
     *
     * @param filial
     * @return Filial
     * @throws UnicoMensagemUsuarioException
     */
    public Filial getMatrizDaFilialAtual(Filial filial) throws UnicoMensagemUsuarioException {
        // Starts from the given branch and replaces it with the company's head office only when
        // the company id is non-zero and the company exists. Example: a branch with no company
        // returns itself. A branch whose company has no head office throws, with the company name
        // added to the message.
        Filial matriz = filial;
        Empresa empresa = null;
        if (!Util.longNullOuZero(filial.getIdEmpresa())) {
            empresa = EmpresaCommonRN.getInstance().buscarPorId(filial.getIdEmpresa());
            if (empresa != null) {
                matriz = buscaMatrizPorEmpresa(empresa.getId());
            }
        }

        if (matriz == null) {
            String mensagem = XorStringDecoderB.decode("");

            if (empresa != null) {
                mensagem += XorStringDecoderB.decode("") + empresa.getRazaoSocial();
            }

            mensagem += XorStringDecoderB.decode("");
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), mensagem);
        }

        return matriz;
    }

    public Filial buscaMatrizPorEmpresa(Long idEmpresa) {
        return getDao().buscaFilialMatrizPorEmpresa(idEmpresa);
    }

    /**
     * Pega todas as filiais pertencentes à empresa da filial corrente do sistema.
     *
     * @param sessao
     * @return
     * @throws UnicoMensagemUsuarioException
     */
    public List<Filial> getFiliaisPorEmpresaDaFilialAtual(Sessao sessao) throws UnicoMensagemUsuarioException {
        // Without an Enterprise license the answer is a one-element list holding the session's
        // branch, and no query runs.
        if (!LicencaManager.getInstance().isEnterprise()) {
            List<Filial> filiais = new ArrayList<>();
            filiais.add(sessao.getFilial());
            return filiais;
        }

        Empresa empresa = null;

        if (!Util.longNullOuZero(sessao.getFilial().getIdEmpresa())) {
            empresa = EmpresaCommonRN.getInstance().buscarPorId(sessao.getFilial().getIdEmpresa());
        }

        // With Enterprise, a branch that has no company, or a company that cannot be found, is an
        // error rather than an empty list.
        if (empresa == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        return getFiliaisPorEmpresa(empresa.getId());
    }

    /*
     * Retorna todas as filiais pertencentes a uma empresa.
     */
    public List<Filial> getFiliaisPorEmpresa(final Long idEmpresa) {
        return getDao().getFiliaisPorEmpresa(idEmpresa);
    }

    /**
     * Each of these state checks compares the session branch's state code with a fixed value
     * through isEstado.
     */
    public boolean isEstadoDF(final Sessao sessao) {
        return isEstado(sessao, XorStringDecoderB.decode(""));
    }

    public boolean isEstadoRS(final Sessao sessao) {
        return isEstado(sessao, XorStringDecoderB.decode(""));
    }

    public boolean isEstadoPE(final Sessao sessao) {
        return isEstado(sessao, XorStringDecoderB.decode(""));
    }

    public boolean isEstadoES(final Sessao sessao) {
        return isEstado(sessao, XorStringDecoderB.decode(""));
    }

    public boolean isEstadoSef(final Sessao sessao) {
        return isEstado(sessao, XorStringDecoderB.decode(""));
    }

    public boolean isEstadoSC(final Sessao sessao) {
        return isEstado(sessao, XorStringDecoderB.decode(""));
    }

    private boolean isEstado(final Sessao sessao, final String uf) {
        // Null-safe: a missing session, branch or state gives false instead of an exception.
        if (sessao == null || sessao.getFilial() == null || sessao.getFilial().getEstado() == null || !sessao.getFilial().getEstado().equals(uf))
            return false;

        return true;
    }

    /**
     * Verifica se a filial está na uf do SEF e tem o módulo SEF ativo
     *
     * @param sessao
     * @return
     */
    public boolean isSef(final Sessao sessao) {
        // Both conditions must hold: the branch's state must be the SEF one, and the SEF module
        // must be active.
        if (!isEstadoSef(sessao) || !ModuloManager.getInstance().isAtivo(Modulo.SEF))
            return false;

        return true;
    }

    /**
     * @return the instance
     */
    public static FilialCommonRN getInstance() {
        // Returns the instance kept by PoolRegraNegocio for this class. Every getInstance call in
        // this file goes through the pool.
        return PoolRegraNegocio.getInstance().getRegraNegocio(FilialCommonRN.class);
    }

    public Filial buscarQualquerFilialPorCnpj(String cnpj, String variacao) {
        return getDao().buscarQualquerFilialPorCnpj(cnpj, variacao);
    }

    public Long incluirResumido(Sessao sessao, String codigo, String cnpj, String variacao, String razaoSocial, IndicadorFilial indicador, String nomefantasia) {
        // Inserts straight through the DAO with only identifying fields. None of gravar's steps
        // run: no validation, lists, certificates or stock location.
        return getDao().incluirResumido(sessao, codigo, cnpj, variacao, razaoSocial, indicador, nomefantasia);
    }

    /**
     * Adiciona o Pefil para a nova filial, a qual será a filial corrente do sistema.
     *
     * @param sessao              Sessão de Dados do Usuário
     * @param idFilial            Novo Registro incluído
     * @param copiarPerfilUsuario True se deve considerar os perfis já cadastrados,
     *                            para que possam ser vinculada a nova filial
     * @throws UnicoMensagemUsuarioException
     */
    public void acertaPerfilFilial(Sessao sessao, Long idFilial, boolean copiarPerfilUsuario) throws UnicoMensagemUsuarioException {

        // Vincula os usuários sem filial de trabalho à primeira filial cadastrada
        if (copiarPerfilUsuario) {
            // Busca a primeira filial cadastrada.
            Filial filial = buscarFilial();
            // Users with no work branch are moved to the first branch, and a profile–branch link
            // is created for their profile if none exists. buscarFilial throws when no branch
            // exists, which stops the method before any user changes.
            List<Usuario> listaUsuarios = UsuarioCommonRN.getInstance().buscarLista();
            for (Usuario usuario : listaUsuarios) {
                if (usuario.getIdFilialTrabalho() == null) {
                    // Caso não tenha a última filial do usuário, associar a esta primeira filial cadastrada.
                    usuario.setIdFilialTrabalho(filial.getId());
                    UsuarioCommonRN.getInstance().alterar(usuario, sessao);
                    PerfilFilial perfilFilialBanco = PerfilFilialCommonRN.getInstance().buscarPorIdPerfilIdFilial(usuario.getIdPerfil(), filial.getId());
                    if (perfilFilialBanco == null) {
                        perfilFilialBanco = new PerfilFilial(filial.getId(), usuario.getIdPerfil());
                        PerfilFilialCommonRN.getInstance().incluir(perfilFilialBanco, sessao);
                    }
                }
            }
        }

        // Vincular o perfil do usuário logado à filial informada.
        if (sessao != null && sessao.getUsuario() != null && sessao.getUsuario().getIdPerfil() != null) {
            // The lookup before the insert stops a duplicate link when the logged user's profile
            // already sees this branch.
            PerfilFilial perfilFilial = PerfilFilialCommonRN.getInstance().buscarPorIdPerfilIdFilial(sessao.getUsuario().getIdPerfil(), idFilial);
            if (perfilFilial == null) {
                perfilFilial = new PerfilFilial();
                perfilFilial.setIdFilial(idFilial);
                perfilFilial.setIdPerfil(sessao.getUsuario().getIdPerfil());
                PerfilFilialCommonRN.getInstance().incluir(perfilFilial, sessao);
            }
        }
    }

    public Filial buscarFilialByIdUsuario(Long idUsuario) {
        // Looks up the user through a new UsuarioCommonRN rather than the pooled instance, then
        // loads that user's work branch.
        return this.buscarPorId(new UsuarioCommonRN().buscarPorId(idUsuario).getIdFilialTrabalho());
    }

    /**
     * @param cnpj
     * @param variacao
     * @return
     */
    public Filial buscarFilialPorCnpj(String cnpj, String variacao) {
        return getDao().buscarFilialPorCnpj(cnpj, variacao);
    }

    public Filial buscaMatriz(Filial filial) {
        return getDao().buscaMatriz(filial);
    }

    public List<Filial> getFiliaisPorMatriz(Filial filial) {
        return getDao().getFiliaisPorMatriz(filial);
    }

    /**
     * One-time migration. While the control flag is unset, it sets NF-e layout V4 on every branch
     * and saves each one, then sets the flag so later calls do nothing. If a save throws midway,
     * the flag stays unset, and the next call repeats the loop for every branch. A null control
     * record skips everything.
     */
    public void verificarSeAtualizouNF4(Sessao sessao) throws UnicoMensagemUsuarioException {
        Controle controle = ControleRN.getInstance().buscar();
        if (controle != null && !controle.isAtualizouNFe4()) {
            List<Filial> listaFiliais = buscarLista();
            for (Filial filial : listaFiliais) {
                filial.getParametroNFE().setVersaoLayoutNfe(VersaoLayoutNfe.V4);
                alterar(filial, sessao);
            }
            controle.setAtualizouNFe4(true);
            ControleRN.getInstance().alterar(controle, sessao);

        }
    }

    /**
     * Verifica se todas as inscrições estaduais das filiais são iguais
     *
     * @return
     */
    public boolean isInscricaoEstadualUnica() {
        // Lists with fewer than two entries return false. The first entry is kept, and each later
        // entry is compared with it after the replacements and trim applied to the kept value. A
        // mismatch returns false at once. Example: three entries "1", "1", "1" give true, while
        // "1", "2" gives false.
        List<String> inscricoesEstaduaisFiliais = getDao().getInscricoesEstaduaisFiliais();

        boolean inscricaoEstadualUnica = false;
        String inscricaoEstadualAnterior = "";
        if (inscricoesEstaduaisFiliais.size() > 1)
            for (String inscricaoEstadual : inscricoesEstaduaisFiliais) {
                if (inscricaoEstadualAnterior.isEmpty()) {
                    inscricaoEstadualAnterior = inscricaoEstadual;
                } else if (inscricaoEstadualAnterior.replace("", "").replace("", "").trim().equals(inscricaoEstadual)) {
                    inscricaoEstadualUnica = true;
                } else {
                    inscricaoEstadualUnica = false;
                    break;
                }
            }

        return inscricaoEstadualUnica;
    }

    public Filial buscarFilialPorEntidade(Long idEntidade) throws UnicoMensagemUsuarioException {
        // Defaults to refusing entities that are not flagged as belonging to a branch.
        return buscarFilialPorEntidade(idEntidade, true);
    }

    public Filial buscarFilialPorEntidade(Long idEntidade, boolean validaSemFilial) throws UnicoMensagemUsuarioException {
        Entidade entidade = EntidadeCommonRN.getInstance().buscarPorId(idEntidade);
        // Throws only when the entity exists, is not a branch entity, and validation was
        // requested. A null entity goes straight to the DAO lookup.
        if (entidade != null && !entidade.isPertenceFilial() && validaSemFilial) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        return getDao().buscarFilialPorEntidade(idEntidade);
    }

    public boolean possuiFilialComRegistro0205SpedHabilitado() {
        return getDao().possuiFilialComRegistro0205SpedHabilitado();
    }

    public boolean possuiFilialComRegistro0175SpedHabilitado() {
        return getDao().possuiFilialComRegistro0175SpedHabilitado();
    }

    /**
     * Busca o indicador de incidência tributária da matriz. Sem licença
     * Enterprise, usa o da filial corrente.
     *
     * @param sessao
     * @return
     * @throws UnicoMensagemUsuarioException
     */
    public IndicadorIncidenciaTributaria buscaIncidenciaTributariaMatriz(Sessao sessao) throws UnicoMensagemUsuarioException {
        // Without Enterprise the indicator comes from the session's branch. With it, the indicator
        // comes from the head office, and the lookup throws if no head office is found.
        if (!LicencaManager.getInstance().isEnterprise()) {
            return sessao.getFilial().getParametroSpedPisCofins().getIncidenciaTributaria();
        } else {
            return getMatrizDaFilialAtual(sessao).getParametroSpedPisCofins().getIncidenciaTributaria();
        }
    }

    public Filial buscarQualquerFilialPorId(Long idFilial) {
        return getDao().buscarQualquerFilialPorId(idFilial);
    }

    public Filial buscarQualquerFilialPorCodigo(String codigo) {
        return getDao().buscarQualquerFilialPorCodigo(codigo);
    }

    public void popularCamposCertificadoGNRE(final Sessao sessao) throws UnicoMensagemUsuarioException {
        // Runs a fixed native SQL statement directly, outside the DAO.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
    }

    public USelect getCodigoScanntech(String codigo) {
        return getDao().getCodigoScanntech(codigo);
    }

    public HashSet<String> buscaEstadosFiliais(Long idEmpresa) {
        return getDao().buscaEstadosFiliais(idEmpresa);
    }

    public List<String> buscarCNPJFiliais() {
        return getDao().buscarCNPJFiliais();
    }

    public List<Filial> getFiliaisAtivaScantech() {
        return getDao().getFiliaisAtivaScantech();
    }

    public boolean liberarOsPorPerfilPaf(Sessao sessao) throws UnicoMensagemUsuarioException {
        // Only applies where the ECF rules apply. There, the result is true only when the work
        // order billing type configured for the session's branch is CUPOM_NFSE.
        if (!aplicaRegrasDoPafEcf(sessao)) {
            return false;
        }

        return ConfiguracaoOrdemServicoRN.getInstance().buscarPorIdFilial(sessao)
                .getTipoGeracaoFaturamentoOS().equals(TipoGeracaoFaturamentoOrdemServico.CUPOM_NFSE);
    }

    public Long buscarIdFilialPorCodigo(String codigo) {
        return getDao().buscarIdFilialPorCodigo(codigo);
    }

    public List<Filial> getTodasFiliaisApenasCodigoNome() {
        return getDao().getTodasFiliaisApenasCodigoNome();
    }

    public PromptControler<Filial, FilialCommonRN> getPrompt(final Sessao sessao, Long idPerfil) {
        return getPrompt(sessao, idPerfil, null);
    }

    /**
     * Starts from getGrid, so a non-administrator's profile restriction is already present. An
     * explicit profile id adds the same join and condition to both the grid and the prompt. A
     * non-empty branch list limits the prompt to those records.
     */
    public PromptControler<Filial, FilialCommonRN> getPrompt(final Sessao sessao, Long idPerfil, List<Filial> listaFiliais) {
        GridControler gridController = getGrid(sessao);
        if (idPerfil != null) {
            gridController.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
            gridController.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil));
        }
        PromptControler<Filial, FilialCommonRN> promptController = new PromptControler<>(gridController, new ColunaSQL(""), new ColunaSQL(XorStringDecoderB.decode("")), new ColunaSQL(XorStringDecoderB.decode("")), new ColunaSQL(XorStringDecoderB.decode("")));
        if (idPerfil != null) {
            promptController.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
            promptController.addCondicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil));
        }
        if (!Util.listNullOrEmpty(listaFiliais)) {
            promptController.addReferenciaDefault(new Referencia(""));
            // The branches are passed as an AbstractPojo array to the CONTIDO_EM condition.
            promptController.addCondicaoDefault(new Condicao("", Operador.CONTIDO_EM, (AbstractPojo[]) listaFiliais.toArray(new Filial[0])));
        }
        return promptController;
    }

    /**
     * Retorna a quantidade de filiais cadastradas no banco de dados.
     *
     * @return int Quantidade de filiais cadastradas no banco de dados.
     */
    public int getQuantidadesFiliais() {
        return getDao().getQuantidadesFiliais();
    }

    /**
     * Verifica se possui alguma filial optante pelo Simples Nacional.
     *
     * @return
     */
    public boolean isPossuiFilialSimplesNacional() {
        return getDao().isPossuiFilialSimplesNacional();
    }

    public boolean isExisteFilialComVariacaoCPF() {
        return getDao().isExisteFilialComVariacaoCPF();
    }

    public void atualizarInformacoesBlocoX(Long idFilial, LocalDate dataImplantacaoBlocox, boolean implantouBlocox, LocalDate dataImplantacaoBlocoxPafEcf) {
        getDao().atualizarInformacoesBlocoX(idFilial, dataImplantacaoBlocox, implantouBlocox, dataImplantacaoBlocoxPafEcf);
    }

    /**
     * Marks the branch inactive by license, demotes it to FILIAL and saves it. If it was the head
     * office, another branch is promoted in its place. Finally, users working in it are moved to
     * the principal license's branch.
     */
    public void inativarFilialPorLicenca(final Sessao sessao, final Filial filial, final Licenca licencaPrincipal) throws UnicoMensagemUsuarioException {
        // Caso seja MATRIZ, selecionar uma filial nova para ser a MATRIZ
        boolean matriz = IndicadorFilial.MATRIZ.equals(filial.getIndicadorFilial());

        filial.setInativo(InativoFilial.INATIVO_POR_LICENCA);
        filial.setIndicadorFilial(IndicadorFilial.FILIAL);
        // Suppressing lists makes gravar skip the signatory, tax and Simples Nacional list deletes
        // and rewrites, so only the row fields change.
        filial.setNaoGravarListas(true);
        FilialCommonRN.getInstance().gravar(1, filial, sessao);

        if (matriz) {
            final List<Filial> filiaisPorMatriz = FilialCommonRN.getInstance().getFiliaisPorMatriz(filial);
            Filial novaMatriz = null;
            if (!Util.listNullOrEmpty(filiaisPorMatriz)) {
                for (final Filial filialParaMatriz : filiaisPorMatriz) {
                    final String cnpjTemp = Util.apenasNumeros(filialParaMatriz.getCnpj());
                    // Only 14-digit CNPJs take part in the choice. Other document numbers are
                    // skipped.
                    if (cnpjTemp.length() != 14)
                        continue;

                    if (novaMatriz == null) {
                        novaMatriz = filialParaMatriz;
                    } else if (Util.string2int(cnpjTemp.substring(8, 12)) < Util.string2int(Util.apenasNumeros(novaMatriz.getCnpj()).substring(8, 12))) {
                        novaMatriz = filialParaMatriz;
                    }
                }

                if (novaMatriz == null) {
                    // If no candidate has a 14-digit CNPJ, the first branch of the list becomes
                    // head office.
                    novaMatriz = filiaisPorMatriz.get(0);
                }
            }

            if (novaMatriz != null) {
                novaMatriz.setIndicadorFilial(IndicadorFilial.MATRIZ);
                novaMatriz.setNaoGravarListas(true);
                FilialCommonRN.getInstance().gravar(1, novaMatriz, sessao);
            }
        }

        // Busca a filial da licença principal para receber os usuários da filial inativada
        final Filial matrizNova = FilialCommonRN.getInstance().buscarFilialPorCnpj(licencaPrincipal.getCnpj(), licencaPrincipal.getVariacaoCPF());
        // Users are moved only when the principal license's branch is found, and only users whose
        // work branch was the one just deactivated.
        if (matrizNova != null) {
            // Associar os usuários dessa filial a nova matriz
            final List<Usuario> usuarios = UsuarioCommonRN.getInstance().buscarLista();
            for (final Usuario usuario : usuarios) {
                if (usuario.getIdFilialTrabalho() != null && usuario.getIdFilialTrabalho().equals(filial.getId())) {
                    usuario.setIdFilialTrabalho(matrizNova.getId());
                    UsuarioCommonRN.getInstance().alterar(usuario, sessao);
                }
            }
        }
    }

    public String getTimeZoneId(Long idFilial) {
        return getDao().getTimeZoneId(idFilial);
    }

    public String getCodigoFilial(Long idFilial) {
        return getDao().getCodigoFilial(idFilial);
    }

    public List<Long> buscarListaIdFiliais() {
        return buscarListaIdFiliais(false, null);
    }

    public List<Long> buscarListaIdFiliais(boolean somenteAtivas, Long idEmpresa) {
        return getDao().buscarListaIdFiliais(somenteAtivas, idEmpresa);
    }

    public List<String> buscarListaCodigoFiliais() {
        return getDao().buscarListaCodigoFiliais();
    }

    public List<Long> buscarFiliaisPorGrupoPrecificacao(Long idGrupoPrecificacao) {
        return getDao().buscarFiliaisPorGrupoPrecificacao(idGrupoPrecificacao);
    }

    /**
     * Runs update validation on the branch with this CNPJ. Then, for each install error whose
     * product requires a CNPJ, it validates the matching branch. The first failure propagates as
     * an exception, and validarObjeto also sets the hash on each object it checks.
     */
    public void validarFiliais(String cnpj, List<RetornoInstalarLicenca> erros, final Sessao sessao) throws UnicoMensagemUsuarioException {
        final Filial filial = FilialCommonRN.getInstance().buscarFilialPorCnpj(cnpj, null);

        if (filial != null) {
            FilialCommonRN.getInstance().validarObjeto(1, filial, sessao);
        }

        if (!Util.listNullOrEmpty(erros)) {
            final List<Filial> filiais = FilialRN.getInstance().buscarLista();

            for (RetornoInstalarLicenca retorno : erros) {
                final ProdutoLicenca produto = ProdutoLicencaRN.getInstance().getProduto(retorno.getChaveAtivacao());
                if (produto != null && produto.isRequerCNPJ()) {
                    // Takes the first branch whose CNPJ matches ignoring case and whose CPF
                    // variation matches after null is normalised.
                    Filial filialValida = filiais.stream() // Contem todas as filiais
                            .filter(item -> {
                                // Null and empty variations both become the same value, so a
                                // branch with a null variation matches an error that carries an
                                // empty one.
                                String variacaoCPFFiltial = Util.stringNullOrEmpty(item.getVariacaoCPF()) ? "" : item.getVariacaoCPF();
                                String variacaoCPFRetorno = Util.stringNullOrEmpty(retorno.getVariacaoCPF()) ? "" : retorno.getVariacaoCPF();
                                if (item.getCnpj().equalsIgnoreCase(retorno.getCnpj()) && variacaoCPFFiltial.equalsIgnoreCase(variacaoCPFRetorno)) {
                                    return true;
                                }
                                return false;
                            }).findFirst().orElse(null);
                    if (filialValida != null) {
                        FilialCommonRN.getInstance().validarObjeto(1, filialValida, sessao);
                    }
                }
            }
        }

    }

    public String inativarFilialSemLicenca(final Sessao sessao) {
        final StringBuilder excecoes = new StringBuilder();
        final Licenca licencaPrincipal = LicencaCommonRN.getInstance().buscarLicencaPrincipal();
        List<Filial> filiais = FilialCommonRN.getInstance().getFiliais();

        // Only licenses whose product requires a CNPJ add keys. The key joins the CNPJ and the
        // trimmed CPF variation in the same way as the branch key below, so a branch matches
        // exactly when both values agree.
        final Set<String> cnpjsLicenca = licencaPrincipal.getLicencasInstaladas()
                                                         .stream()
                                                         .filter(item -> item.getProdutoLicenca()
                                                                             .isRequerCNPJ())
                                                         .map(item -> item.getCnpj() + "" + StringUtils.trimToEmpty(item.getVariacaoCPF()))
                                                         .collect(Collectors.toSet());

        for (final Filial filial : filiais) {
            if (!cnpjsLicenca.contains(filial.getCnpj() + "" + StringUtils.trimToEmpty(filial.getVariacaoCPF()))) {
                // Each branch is deactivated in its own try block, so a failure is recorded with
                // its message and the loop goes on with the remaining branches. The returned text
                // lists both the successes and the failures.
                try {
                    FilialCommonRN.getInstance().inativarFilialPorLicenca(sessao, filial, licencaPrincipal);
                    excecoes.append(XorStringDecoderB.decode(""))
                            .append(filial.getCodigo())
                            .append(XorStringDecoderB.decode(""))
                            .append(filial.getRazaoSocialCompleta())
                            .append(XorStringDecoderB.decode(""))
                            .append(filial.getCnpj())
                            .append(XorStringDecoderB.decode(""));
                } catch (Throwable e) {
                    excecoes.append(XorStringDecoderB.decode(""))
                            .append(filial.getCodigo())
                            .append(XorStringDecoderB.decode(""))
                            .append(filial.getRazaoSocialCompleta())
                            .append(XorStringDecoderB.decode(""))
                            .append(filial.getCnpj())
                            .append(XorStringDecoderB.decode(""))
                            .append(e.getMessage())
                            .append("\n");
                }
            }
        }
        return excecoes.toString();
    }

    /**
     * Rejects enabling the integration while its code is null or zero. Otherwise it reloads the
     * stored branch, copies only the flag and code, and saves with lists suppressed, so the other
     * fields of the DTO are ignored.
     */
    public void gravarFilialScanntech(final Sessao sessao, final FilialScanntechDTO filial) throws UnicoMensagemUsuarioException {
        if (filial.isAtivoScanntech() && Util.intNullOuZero(filial.getCodigoScanntech())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + filial.getCodigo() + XorStringDecoderB.decode("") + filial.getDescricao() + XorStringDecoderB.decode(""));
        }
        final Filial filialBanco = FilialRN.getInstance().buscarPorId(filial.getId());
        if (filialBanco != null) {
            filialBanco.setAtivoScanntech(filial.isAtivoScanntech());
            // Disabling the integration stores a code of 0, whatever code the DTO carried.
            filialBanco.setCodigoScanntech(filial.isAtivoScanntech() ? filial.getCodigoScanntech() : 0);
            filialBanco.setNaoGravarListas(true);
            FilialRN.getInstance().gravar(1, filialBanco, sessao);
        }
    }

    public List<Filial> getFiliaisScanntechComboWeb() {
        return getDao().getFiliaisScanntechComboWeb();
    }

    public List<Long> getFiliaisEmpresa(List<Long> ids, Long idPerfil) {
        Sql sql;
        List<Long> idsFiliais = new ArrayList<>();
        // A null or empty list becomes a fresh one-element list holding null, which runs a single
        // query with no company filter. The caller's list is not altered.
        if (Util.listNullOrEmpty(ids)) {
            ids = new ArrayList<>();
            ids.add(null);
        }
        // One combo query runs per company id and the results are appended in order. A company id
        // given twice adds its branches twice.
        for (Long idEmpresa : ids) {
            sql = new Sql(getDao().getUSelectCombo(idEmpresa, idPerfil, false));
            for (sql.executaQuery(); sql.next();) {
                idsFiliais.add(sql.getLong(""));
            }

            sql.close();
        }

        return idsFiliais;
    }

    /**
     * Buscar filiais da base que possuem licença para o produto informado.
     *
     * @param produto
     * @return
     */
    public List<Filial> buscarListaPorLicenca(final ProdutoLicenca produto) {
        // Keeps only branches whose CNPJ holds a license for the product. The CPF variation is not
        // part of the test.
        final List<Filial> filiais = getDao().buscarLista();
        filiais.removeIf(f -> {
            if (!LicencaManager.getInstance().contemLicencaPorCNPJ(produto, f.getCnpj()))
                return true;
            return false;
        });

        return filiais;
    }

    /**
     * Returns the three tax classification column definitions only when the feature is enabled for
     * the session's branch. Otherwise the list is empty. These are the same three columns the
     * grids add.
     */
    public List<Coluna> getColunaCostumizavelFilialWW(final Sessao sessao) {
        List<Coluna> colunasCustomizaveis = new ArrayList<>();
        if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(sessao.getFilial())) {
            colunasCustomizaveis.add(new Coluna(IbsCbsCustomizavel.FILIAL.getAliasNome(), TipoDadoBase.CHARACTER_VARYING, XorStringDecoderB.decode("") + IbsCbsCustomizavel.FILIAL.getDescricaoColuna()));
            colunasCustomizaveis.add(new Coluna(IbsCbsCustomizavel.FILIAL.getAliasCodigo(), TipoDadoBase.CHARACTER_VARYING, XorStringDecoderB.decode("") + IbsCbsCustomizavel.FILIAL.getDescricaoColuna()));
            colunasCustomizaveis.add(new Coluna(IbsCbsCustomizavel.FILIAL.getAliasCst(), TipoDadoBase.CHARACTER_VARYING, XorStringDecoderB.decode("") + IbsCbsCustomizavel.FILIAL.getDescricaoColuna()));
        }
        return colunasCustomizaveis;
    }
}
