/*
 * Business rules for print models. A Layout holds the positioned variables and page settings of
 * one document type; it is flattened into ModeloImpressao rows for storage and rebuilt from them.
 * Saving runs validaLayout, deletes the old rows, then inserts the new list. Loading builds the
 * type's variables in getModeloImpressao, applies each stored row through transfereCfg, then fills
 * defaults. Layouts can also be exported with Java serialization inside a Malote, imported back
 * through a class-name filter, or rendered as a sample page or a column ruler by the type's
 * ImpressaoDocumentoConfigurado, and the setting keys written by validaLayout must match those
 * read by transfereCfg.
 */
package br.telnerio.commons.domain.regranegocio;

import static br.telnerio.commons.core.util.Util.inputStream2ByteArray;
import static br.telnerio.commons.core.util.Util.replicate;
import static br.telnerio.commons.core.util.Util.serializarObjeto;
import static br.telnerio.commons.core.util.Util.string2int;
import static br.telnerio.commons.domain.pojo.enuns.EnumUtils.getPorCampo;
import static br.telnerio.commons.domain.pojo.enuns.EnumUtils.getPorId;
import static unnamed.XorStringDecoderB.decrypt;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.CampoImpressao;
import br.telnerio.commons.core.impressao.Comprimido;
import br.telnerio.commons.core.impressao.Espacamento;
import br.telnerio.commons.core.impressao.FormaUtilizacaoModeloImpressao;
import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.impressao.TipoImpressao;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.impressao.TipoVariavel;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ModeloImpressaoDAO;
import br.telnerio.commons.domain.pojo.Layout;
import br.telnerio.commons.domain.pojo.ModeloImpressao;
import br.telnerio.commons.domain.pojo.ModeloImpressaoCabecalho;
import br.telnerio.commons.domain.pojo.ModeloImpressaoIReport;
import br.telnerio.commons.domain.pojo.TipoRelatorioIReport;
import br.telnerio.commons.domain.pojo.VariavelLayout;
import br.telnerio.commons.domain.pojo.VariavelLayoutSecundaria;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import relatorios.Relatorio;

/**
 * Bound to ModeloImpressaoDAO through AbstractRegraNegocio; callers get the pooled instance from
 * getInstance, and several methods here call through that pooled instance instead of this.
 */
public class ModeloImpressaoRN extends AbstractRegraNegocio<ModeloImpressao, ModeloImpressaoDAO> {

    /**
     * Each instance creates its own DAO and passes it to the superclass, which exposes it through
     * getDao.
     */
    public ModeloImpressaoRN() {
        super(new ModeloImpressaoDAO());
    }

    /**
     * Rows keyed by series, used by the series-based carregaModelo.
     */
    private List<ModeloImpressao> buscarListaPorIdSerie(Long idSerie) {
        return getDao().buscarListaPorIdSerie(idSerie);
    }

    /**
     * Removes a series' rows through the DAO; salvaModelo uses it for nota fiscal layouts, whose
     * rows are replaced by series instead of by header.
     */
    private void excluirPorIdSerie(Sessao sessao, Long idSerie) {
        getDao().excluirPorIdSerie(sessao, idSerie);
    }

    /**
     * Rows of one header, used both to load a layout and to copy one header's rows to another.
     */
    private List<ModeloImpressao> buscarListaPorIdModeloCabecalho(Long idModeloCabecalho) {
        return getDao().buscarListaPorIdModeloCabecalho(idModeloCabecalho);
    }

    /**
     * Package-private so other rules in this package can clear a header's rows; salvaModelo
     * reaches it through the pooled instance.
     */
    void excluirPorIdModeloCabecalho(Sessao sessao, Long idModeloCabecalho) {
        getDao().excluirPorIdModeloCabecalho(sessao, idModeloCabecalho);
    }

    /**
     * Returns the instance held by PoolRegraNegocio instead of building a new one.
     */
    public static ModeloImpressaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ModeloImpressaoRN.class);
    }

    /**
     * @param sessao
     *            Sessao
     * @param layout
     *            Layout
     * @throws UnicoMensagemUsuarioException
     */
    public void salvaModelo(Sessao sessao, Layout layout, Long idModeloCabecalho) throws UnicoMensagemUsuarioException {
        // Validation runs first and builds the whole replacement list, so a missing required
        // position throws before any stored row is deleted.
        List<ModeloImpressao> l = validaLayout(sessao, layout);
        // Nota fiscal rows are replaced by series; every other type is replaced by header id.
        // Example: a PEDIDO layout saved under header 7 drops header 7's rows and inserts the
        // fresh list.
        if (layout.getTipoModelo().equals(TipoModelo.NOTAFISCAL)) {
            excluirPorIdSerie(sessao, layout.getIdSerie());
        } else {
            getInstance().excluirPorIdModeloCabecalho(sessao, idModeloCabecalho);
        }
        // Every row, settings rows included, gets the header id before insertion, so a later load
        // by header finds them all.
        for (ModeloImpressao modeloImpressao : l) {
            modeloImpressao.setIdModeloImpressaoCabecalho(idModeloCabecalho);
            getInstance().incluir(modeloImpressao, sessao);
        }
    }

    /**
     * Exporta o modelo de impressão
     * 
     * @param layout
     *            Layout a Serializar
     * @return Remessa com o layout de impressao serializado
     */
    public Remessa exportaModeloImpressao(Layout layout) {
        // The layout is serialized into an in-memory buffer, which is stored in a Malote under the
        // key "modeloimp"; importaModeloImpressao reads that same key, so both sides must change
        // together.
        try {
            Malote malote = new Malote();
            ByteArrayOutputStream objectBytes = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(objectBytes);
            oos.writeObject(layout);
            // Closing the stream flushes the serialized bytes into the buffer before the buffer is
            // handed to the Malote.
            oos.close();
            malote.inclui("modeloimp", objectBytes);
            // The Malote is closed before it is wrapped, so the Remessa receives a finished
            // package.
            malote.fecha();
            return new Remessa(malote);
        } catch (IOException e) {
            // An I/O failure is rethrown as the unchecked UnicoException, so callers need not
            // declare it.
            throw new UnicoException(decrypt(""), e);
        }
    }

    public Layout importaModeloImpressao(Remessa remessa, TipoModelo tipoModeloImpressao)
            throws UnicoMensagemUsuarioException {
        // Reverses exportaModeloImpressao and then checks that the layout belongs to the document
        // type the caller expects.
        Layout retorno;
        try {
            Malote malote = remessa.getMalote();
            // resolveClass is overridden so that every class named in the stream passes
            // isClasseModeloPermitida before it is loaded; a rejected name stops reading with
            // InvalidClassException.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(malote.extrai("modeloimp"))) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isClasseModeloPermitida(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "classe nao permitida no modelo de impressao");
                    }
                    return super.resolveClass(desc);
                }
            };
            // Only one object is read: the Layout graph written by exportaModeloImpressao.
            Object obj = ois.readObject();
            ois.close();
            // The cast throws ClassCastException when the top object is not a Layout; the catch
            // below turns that into a user message.
            retorno = (Layout) obj;
            // The mismatch message is formatted with the imported type's description first and the
            // expected type's second.
            if (!tipoModeloImpressao.equals(retorno.getTipoModelo())) {
                throw new UnicoMensagemUsuarioException(
                        decrypt(""),
                        String.format(
                                decrypt(""), retorno
                                        .getTipoModelo().getDescricao(), tipoModeloImpressao.getDescricao()));
            }
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            // Stream, class-resolution and cast errors all become one user-facing message; the
            // type-mismatch exception thrown above is none of these types and propagates
            // unchanged.
            throw new UnicoMensagemUsuarioException(decrypt(""),
                    decrypt(""));
        }
        return retorno;
    }

    /**
     * Decides from a serialized class name whether the import filter lets the class through.
     */
    private static boolean isClasseModeloPermitida(String nome) {
        String nomeClasse = nome;
        boolean array = false;
        // Array names start with one '[' per dimension; stripping them leaves the element
        // descriptor, so "[[Ljava.lang.String;" becomes "Ljava.lang.String;".
        while (nomeClasse.startsWith("[")) {
            nomeClasse = nomeClasse.substring(1);
            array = true;
        }
        if (array) {
            // A one-character descriptor left after the brackets is a primitive element type, such
            // as "I" from "[I", and is accepted.
            if (nomeClasse.length() == 1) {
                return true;
            }
            // An object element descriptor "L...;" is unwrapped to the bare class name so that the
            // package checks below apply to it.
            if (nomeClasse.startsWith("L") && nomeClasse.endsWith(";")) {
                nomeClasse = nomeClasse.substring(1, nomeClasse.length() - 1);
            }
        }
        // Accepted: names under br.telnerio., java.util. or java.math., and classes directly in
        // java.lang. The indexOf check refuses java.lang subpackages: "java.lang.Integer" has no
        // dot after the prefix and passes, while "java.lang.reflect.Proxy" has one and is refused.
        return nomeClasse.startsWith("br.telnerio.")
                || (nomeClasse.startsWith("java.lang.") && nomeClasse.indexOf('.', "java.lang.".length()) < 0)
                || nomeClasse.startsWith("java.util.")
                || nomeClasse.startsWith("java.math.");
    }

    /**
     * @param tipoModelo
     *            TipoModelo
     * @return layout Layout
     */
    public Layout carregaModelo(Sessao sessao, TipoModelo tipoModelo, Long idSerie) {
        // Rows are fetched by the given series id and then merged into a fresh layout for the
        // type.
        List<ModeloImpressao> listaModeloImpressao = buscarListaPorIdSerie(idSerie);
        return carregaModelo(sessao, tipoModelo, tipoModelo.getSerie(), listaModeloImpressao);
    }

    private Layout carregaModelo(Sessao sessao, TipoModelo tipoModelo, Long idSerie,
            List<ModeloImpressao> listaModeloImpressao) {
        // Shared loader for the public overloads. It starts from a new layout whose variables come
        // from the type's configured document, so stored rows only overwrite the variables and
        // settings they name; a null row list leaves only those variables and the defaults below.
        Layout layout = getModeloImpressao(sessao, tipoModelo, idSerie);
        if (listaModeloImpressao != null) {
            for (ModeloImpressao modeloImpressao : listaModeloImpressao) {
                // Rows are applied in list order; transfereCfg updates the first variable whose
                // code matches and reads rows naming no variable as page settings.
                transfereCfg(layout, modeloImpressao.getCodigo(), modeloImpressao.getComando(),
                        modeloImpressao.getMascara(), modeloImpressao.getX(), modeloImpressao.getY(),
                        modeloImpressao.isVariavelSecundaria());
            }
        }
        // Defaults run after the rows, so only values still zero or null are filled: 10 products,
        // 66 lines, compressed printing and one-sixth spacing. A stored 0 for these counts is
        // treated as unset.
        if (layout.getNumeroProdutos() == 0) {
            layout.setNumeroProdutos(10);
        }
        if (layout.getNumeroLinhasDocumento() == 0) {
            layout.setNumeroLinhasDocumento(66);
        }
        if (layout.getComprimido() == null) {
            layout.setComprimido(Comprimido.SIM);
        }
        if (layout.getEspacamento() == null) {
            layout.setEspacamento(Espacamento.UM_SEXTO);
        }
        // Without a stored print type, ORCAMENTO defaults to DEFAULT and every other type to
        // GRAFICO.
        if (layout.getTipoImpressao() == null) {
            if (tipoModelo == TipoModelo.ORCAMENTO) {
                layout.setTipoImpressao(TipoImpressao.DEFAULT);
            } else {
                layout.setTipoImpressao(TipoImpressao.GRAFICO);
            }
        }
        // While the feature is inactive, ORCAMENTO is forced to DEFAULT even when a stored row
        // chose another print type; the check runs last so nothing overrides it.
        if (tipoModelo == TipoModelo.ORCAMENTO
                && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MODELO_IMPRESSAO_ORCAMENTO)) {
            layout.setTipoImpressao(TipoImpressao.DEFAULT);
        }
        return layout;
    }

    public Layout carregaModelo(Sessao sessao, TipoModelo tipoModelo, ModeloImpressaoCabecalho modeloImpressaoCabecalho) {
        // A null header means no rows are read, and the layout carries only the type's variables
        // and defaults.
        List<ModeloImpressao> listaModeloImpressao = null;
        if (modeloImpressaoCabecalho != null) {
            listaModeloImpressao = buscarListaPorIdModeloCabecalho(modeloImpressaoCabecalho.getId());
        }
        return carregaModelo(sessao, tipoModelo, tipoModelo.getSerie(), listaModeloImpressao);
    }

    public Layout carregaModelo(Sessao sessao, ModeloImpressaoCabecalho modeloImpressaoCabecalho) {
        // The header must be non-null here: its id selects the rows and its idSerie selects the
        // model type.
        List<ModeloImpressao> listaModeloImpressao = buscarListaPorIdModeloCabecalho(modeloImpressaoCabecalho.getId());
        // The TipoModelo constant is found by matching the field named by the decoded string
        // against the header's series id.
        TipoModelo tipoModelo = getPorCampo(TipoModelo.class,
                decrypt(""), modeloImpressaoCabecalho.getIdSerie());
        Layout layout = carregaModelo(sessao, tipoModelo, tipoModelo.getSerie(), listaModeloImpressao);
        // These three settings live on the header, not in rows, so they are copied onto the layout
        // after loading.
        layout.setTamanhoLinhaCabNaoFiscal(modeloImpressaoCabecalho.getTamanhoLinhaCabNaoFiscal());
        layout.setSepararProdutoServicoSubtotal(modeloImpressaoCabecalho.isSepararProdutoServicoSubtotal());
        layout.setImprimirEncargos(modeloImpressaoCabecalho.isImprimirEncargos());
        return layout;
    }

    /**
     * @param layout
     *            Layout
     * @param codigo
     *            String
     * @param comando
     *            String
     * @param mascara
     *            String
     * @param x
     *            Integer
     * @param y
     *            Integer
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void transfereCfg(Layout layout, String codigo, String comando, String mascara, Integer x, Integer y,
            boolean variavelSecundaria) {
        // Applies one stored row to the layout. It first looks for a variable whose computed code
        // matches codigo ignoring case; if none matches, codigo is read as a page-setting key, and
        // mascara carries that setting's value as text.
        boolean achou = false;
        // Holds the name of the latest SUBDIVISAO variable passed while walking the list, so a
        // secondary variable is named after its section; it stays null when no section precedes
        // the match.
        String subdivisio = null;
        for (VariavelLayout variavel : layout.getListVariavelLayout()) {
            String codigoTemp = null;
            String codigoVariavel;
            if (variavel.getTipoVariavel() == TipoVariavel.SUBDIVISAO) {
                subdivisio = variavel.getNome();
            }
            // Free-text variables match on their bare code.
            if (variavel.getTipoVariavel() == TipoVariavel.TEXTOLIVRE) {
                codigoVariavel = variavel.getCodigo();
            } else {
                // Body and item variables match on prefix, decoded separator and code joined, the
                // same form validaLayout stores for them.
                if (variavel.getTipoVariavel() == TipoVariavel.CORPO
                        || variavel.getTipoVariavel() == TipoVariavel.ITEM
                        || variavel.getTipoVariavel() == TipoVariavel.SUB_ITEM
                        || variavel.getTipoVariavel() == TipoVariavel.TEXTOLIVRE_ITEM) {
                    codigoTemp = variavel.getCodigo();
                    codigoVariavel = new StringBuilder().insert(0, variavel.getPrefixo())
                            .append(decrypt("")).append(codigoTemp)
                            .toString();
                } else {
                    // codigoTemp is still null here, so variables of any other type get no code
                    // and are passed over by the match below.
                    codigoVariavel = codigoTemp;
                }
            }
            if (codigoVariavel != null) {
                // The comparison ignores case, and the break after the first match leaves any
                // later variable with the same code untouched.
                if (codigoVariavel.equalsIgnoreCase(codigo)) {
                    if (!variavelSecundaria) {
                        variavel.setComando(comando);
                        variavel.setMascara(mascara);
                        // Coordinates are crossed: the row's y becomes the variable's X and its x
                        // becomes Y, undoing the crossing in validaLayout. Example: a row with
                        // x=12 and y=5 gives the variable X=5 and Y=12.
                        variavel.setX(y);
                        variavel.setY(x);
                    } else {
                        // A secondary row leaves the variable alone and appends a new
                        // VariavelLayoutSecundaria copied from it. The copy takes the row's mask,
                        // command and uncrossed x and y, and is named subdivision, separator and
                        // variable name. The list is created when the layout has none.
                        if (Util.listNullOrEmpty(layout.getVariavelLayoutSecundaria())) {
                            List listVariavelSecundaria = new ArrayList();
                            listVariavelSecundaria
                                    .add(new VariavelLayoutSecundaria(
                                            variavel.getTipoVariavel(), new StringBuilder().insert(0, subdivisio)
                                            .append(decrypt("")).append(variavel.getNome())
                                            .toString(),
                                            variavel.getNome(), mascara,
                                            comando,
                                            variavel.getPrefixo(),
                                            variavel.getCodigo(),
                                            variavel.getColunaSQL(),
                                            variavel.getTratamento(),
                                            variavel.isTotalizador(),
                                            variavel.isObrigatorioPafEcf(),
                                            variavel.isPagina(),
                                            x,
                                            y));
                            layout.setVariavelLayoutSecundaria(listVariavelSecundaria);
                        } else {
                            layout.getVariavelLayoutSecundaria().add(
                                    new VariavelLayoutSecundaria(variavel
                                            .getTipoVariavel(), new StringBuilder().insert(0, subdivisio)
                                            .append(decrypt("")).append(variavel.getNome())
                                            .toString(), variavel.getNome(),
                                            mascara,
                                            comando,
                                            variavel.getPrefixo(),
                                            variavel.getCodigo(),
                                            variavel.getColunaSQL(),
                                            variavel.getTratamento(),
                                            variavel.isTotalizador(),
                                            variavel.isObrigatorioPafEcf(),
                                            variavel.isPagina(),
                                            x,
                                            y));
                        }
                    }
                    // Marks the row as used, so it is not also read as a page setting.
                    achou = true;
                    break;
                }
            }
        }
        // Fallback for rows written by incluiCfg. Each key names one layout setting, numbers are
        // parsed with string2int, and flags are true only when the text parses to 1. Keys not
        // listed here are ignored.
        if (!achou) {
            if (codigo.equalsIgnoreCase("numerolinhasnotafiscal")) {
                layout.setNumeroLinhasDocumento(string2int(mascara));
            } else if (codigo.equalsIgnoreCase("numeroprodutos")) {
                layout.setNumeroProdutos(string2int(mascara));
            } else if (codigo.equalsIgnoreCase("numeroservicos")) {
                layout.setNumeroServicos(string2int(mascara));
            } else if (codigo.equalsIgnoreCase("comprimido")) {
                // Enum settings are stored as their numeric id and looked up again with getPorId.
                layout.setComprimido(getPorId(Comprimido.class,
                        Integer.valueOf(string2int(mascara))));
            } else if (codigo.equalsIgnoreCase("espacamento")) {
                layout.setEspacamento(getPorId(Espacamento.class,
                        Integer.valueOf(string2int(mascara))));
            } else if (codigo.equalsIgnoreCase("stringinicializacao")) {
                layout.setStringInicializacao(mascara);
            } else if (codigo.equalsIgnoreCase("stringfinalizacao")) {
                layout.setStringFinalizacao(mascara);
            } else if (codigo.equalsIgnoreCase("tipoimpressao")) {
                layout.setTipoImpressao(getPorId(TipoImpressao.class,
                        Integer.valueOf(string2int(mascara))));
            } else if (codigo.equalsIgnoreCase("suprimirlinhasbranco")) {
                layout.setSuprimirLinhasBranco(string2int(mascara) == 1);
            } else if (codigo.equalsIgnoreCase("numerodeitensindeterminado")) {
                layout.setNumerodeItensIndeterminado(string2int(mascara) == 1);
            } else if (codigo.equalsIgnoreCase("imprimirseparadorentreitens")) {
                layout.setImprimirSeparadorEntreItens(string2int(mascara) == 1);
            } else if (codigo.equalsIgnoreCase("colunainicialseparador")) {
                layout.setColunaInicialSeparadorItens(string2int(mascara));
            } else if (codigo.equalsIgnoreCase("colunafinalseparador")) {
                layout.setColunaFinalSeparadorItens(string2int(mascara));
            } else if (codigo.equalsIgnoreCase("imprimircabecalhotodapagina")) {
                layout.setImprimirCabecalhoTodaPagina(string2int(mascara) == 1);
            } else if (codigo.equalsIgnoreCase("posicaologox")) {
                layout.setNumeroPosicaoLogoX(string2int(mascara));
            } else if (codigo.equalsIgnoreCase("posicaologoy")) {
                layout.setNumeroPosicaoLogoY(string2int(mascara));
            } else if (codigo.equalsIgnoreCase("alturalogo")) {
                layout.setAlturaLogo(string2int(mascara));
            } else if (codigo.equalsIgnoreCase("larguralogo")) {
                layout.setLarguraLogo(string2int(mascara));
            } else if (codigo.equalsIgnoreCase("caminhologo")) {
                layout.setCaminhoLogo(mascara);
            } else if (codigo.equalsIgnoreCase("posicaologox2")) {
                layout.setNumeroPosicaoLogoX2(string2int(mascara));
            } else if (codigo.equalsIgnoreCase("posicaologoy2")) {
                layout.setNumeroPosicaoLogoY2(string2int(mascara));
            } else if (codigo.equalsIgnoreCase("alturalogo2")) {
                layout.setAlturaLogo2(string2int(mascara));
            } else if (codigo.equalsIgnoreCase("larguralogo2")) {
                layout.setLarguraLogo2(string2int(mascara));
            } else if (codigo.equalsIgnoreCase("caminhologo2")) {
                layout.setCaminhoLogo2(mascara);
            } else if (codigo.equalsIgnoreCase("imprimirsegundavia")) {
                layout.setImprimirSegundaVia(string2int(mascara) == 1);
            } else if (codigo.equalsIgnoreCase("repetirtotalizadores")) {
                layout.setRepetirTotalizadores(string2int(mascara) == 1);
            } else if (codigo.equalsIgnoreCase("imprimirfotoos")) {
                layout.setImprimirFotosOS(string2int(mascara) == 1);
            } else if (codigo.equalsIgnoreCase("alturafotoos")) {
                layout.setAlturaFotoOS(string2int(mascara));
            } else if (codigo.equalsIgnoreCase("largurafotoos")) {
                layout.setLarguraFotoOS(string2int(mascara));
            } else if (codigo.equalsIgnoreCase("tamanhodescricaofotoos")) {
                layout.setTamanhoDescricaoFotoOS(string2int(mascara));
            } else if (codigo.equalsIgnoreCase("imprimirInfoLogo")) {
                layout.setImprimirInfoLogo(string2int(mascara) == 1);
            }
        }
    }

    /**
     * @param sessao
     *            Sessao
     * @param layout
     *            Layout
     * @return lista de ModeloImpressao
     * @throws UnicoMensagemUsuarioException
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private List<ModeloImpressao> validaLayout(Sessao sessao, Layout layout)
            throws UnicoMensagemUsuarioException {
        // Converts the layout into the row list that salvaModelo stores, and refuses layouts where
        // a position required under PAF rules is missing.
        List<ModeloImpressao> lista = new java.util.ArrayList<ModeloImpressao>();
        // PAF position checks apply only to ORCAMENTO, PEDIDO, DAVOS and ORDEMSERVICO. They also
        // need the session's branch to apply PAF-ECF or PAF-NFC-e rules, and are dropped for the
        // DEFAULT and IREPORT_CONFIGURADO print types.
        boolean aplicaPafEcf = false;
        if (layout.getTipoModelo() == TipoModelo.ORCAMENTO
                || layout.getTipoModelo() == TipoModelo.PEDIDO
                || layout.getTipoModelo() == TipoModelo.DAVOS
                || layout.getTipoModelo() == TipoModelo.ORDEMSERVICO) {
            aplicaPafEcf = FilialCommonRN.getInstance().aplicaRegrasDoPafEcfOuPafNfce(sessao);
            if (layout.getTipoImpressao() == TipoImpressao.DEFAULT
                    || layout.getTipoImpressao() == TipoImpressao.IREPORT_CONFIGURADO) {
                aplicaPafEcf = false;
            }
        }
        for (VariavelLayout variavel : layout.getListVariavelLayout()) {
            // Section markers are not stored; loading recovers sections from the type's own
            // variable list.
            if (variavel.getTipoVariavel() != TipoVariavel.SUBDIVISAO) {
                ModeloImpressao modeloImpressao = new ModeloImpressao();
                modeloImpressao.setComando(variavel.getComando());
                modeloImpressao.setMascara(variavel.getMascara());
                // X and Y are written crossed; transfereCfg crosses them back when loading.
                modeloImpressao.setX(variavel.getY());
                modeloImpressao.setY(variavel.getX());
                String codigo;
                // Body and item codes are stored as prefix, decoded separator and code, the form
                // transfereCfg matches on.
                if (variavel.getTipoVariavel() == TipoVariavel.CORPO
                        || variavel.getTipoVariavel() == TipoVariavel.ITEM
                        || variavel.getTipoVariavel() == TipoVariavel.SUB_ITEM
                        || variavel.getTipoVariavel() == TipoVariavel.TEXTOLIVRE_ITEM) {
                    codigo = new StringBuilder().insert(0, variavel.getPrefixo())
                            .append(decrypt(""))
                            .append(variavel.getCodigo()).toString();
                } else {
                    codigo = variavel.getCodigo();
                }
                modeloImpressao.setCodigo(codigo);
                modeloImpressao.setIdSerie(layout.getIdSerie());
                // na impressora nao fiscal so exige posicao quando a variavel tambem e obrigatoria nela
                boolean obrigarColocarPosicaoX = aplicaPafEcf && variavel.isObrigatorioPafEcf()
                        && !(TipoImpressao.IMPRESSORA_NAO_FISCAL.equals(layout.getTipoImpressao())
                        && !variavel.isObrigatorioPafEcfImpressoraNaoFiscal());
                // A required variable needs both coordinates nonzero; on IMPRESSORA_NAO_FISCAL
                // this holds only for variables also flagged for that printer. Example: PAF
                // active, variable required, print type GRAFICO and X=0 raises the error naming
                // the variable.
                if (obrigarColocarPosicaoX
                        && (modeloImpressao.getX().intValue() == 0 || modeloImpressao.getY().intValue() == 0)) {
                    throw new UnicoMensagemUsuarioException(
                            decrypt(""),
                            new StringBuilder().insert(0, decrypt("")).append(variavel.getNome())
                                    .append(decrypt("")).toString());
                }
                lista.add(modeloImpressao);
            }
        }

        // Secondary variables keep their coordinates uncrossed and are flagged as secondary, which
        // makes transfereCfg append them to the secondary list on load.
        if (!Util.listNullOrEmpty(layout.getVariavelLayoutSecundaria())) {
            for (VariavelLayoutSecundaria variavel : layout.getVariavelLayoutSecundaria()) {
                ModeloImpressao modeloImpressao = new ModeloImpressao();
                modeloImpressao.setComando(variavel.getComando());
                modeloImpressao.setMascara(variavel.getMascara());
                modeloImpressao.setX(variavel.getX());
                modeloImpressao.setY(variavel.getY());
                if (variavel.getTipoVariavel().in(TipoVariavel.CORPO, TipoVariavel.ITEM, TipoVariavel.TEXTOLIVRE_ITEM)) {
                    modeloImpressao.setCodigo(variavel.getPrefixo() + decrypt("") + variavel.getCodigo());
                } else {
                    modeloImpressao.setCodigo(variavel.getCodigo());
                }
                modeloImpressao.setIdSerie(layout.getIdSerie());
                modeloImpressao.setVariavelSecundaria(true);
                lista.add(modeloImpressao);
            }
        }
        // One settings row per page-level value follows, each under the key transfereCfg reads.
        // comprimido, espacamento and tipoImpressao must be non-null because their ids are read,
        // and flags are written as "1" or "0".
        incluiCfg(lista, "comprimido", Integer.toString(layout.getComprimido().getId().intValue()), layout);
        incluiCfg(lista, "espacamento", Integer.toString(layout.getEspacamento().getId().intValue()), layout);
        incluiCfg(lista, "imprimircabecalhotodapagina", layout.isImprimirCabecalhoTodaPagina() ? "1" : "0", layout);
        incluiCfg(lista, "numerodeitensindeterminado", layout.isNumerodeItensIndeterminado() ? "1" : "0", layout);

        incluiCfg(lista, "imprimirseparadorentreitens", layout.isImprimirSeparadorEntreItens() ? "1" : "0", layout);

        incluiCfg(lista, "colunainicialseparador", Integer.toString(layout.getColunaInicialSeparadorItens()), layout);
        incluiCfg(lista, "colunafinalseparador", Integer.toString(layout.getColunaFinalSeparadorItens()), layout);
        incluiCfg(lista, "numerolinhasnotafiscal", Integer.toString(layout.getNumeroLinhasDocumento()), layout);
        incluiCfg(lista, "numeroprodutos", Integer.toString(layout.getNumeroProdutos()), layout);
        incluiCfg(lista, "numeroservicos", Integer.toString(layout.getNumeroServicos()), layout);
        // Text settings are stored as they are and may be null.
        incluiCfg(lista, "stringfinalizacao", layout.getStringFinalizacao(), layout);
        incluiCfg(lista, "stringinicializacao", layout.getStringInicializacao(), layout);
        incluiCfg(lista, "suprimirlinhasbranco", layout.isSuprimirLinhasBranco() ? "1" : "0", layout);
        incluiCfg(lista, "tipoimpressao", Integer.toString(layout.getTipoImpressao().getId().intValue()), layout);
        incluiCfg(lista, "posicaologox", Integer.toString(layout.getNumeroPosicaoLogoX()), layout);
        incluiCfg(lista, "posicaologoy", Integer.toString(layout.getNumeroPosicaoLogoY()), layout);
        incluiCfg(lista, "alturalogo", Integer.toString(layout.getAlturaLogo()), layout);
        incluiCfg(lista, "larguralogo", Integer.toString(layout.getLarguraLogo()), layout);
        incluiCfg(lista, "caminhologo", layout.getCaminhoLogo(), layout);
        incluiCfg(lista, "posicaologox2", Integer.toString(layout.getNumeroPosicaoLogoX2()), layout);
        incluiCfg(lista, "posicaologoy2", Integer.toString(layout.getNumeroPosicaoLogoY2()), layout);
        incluiCfg(lista, "alturalogo2", Integer.toString(layout.getAlturaLogo2()), layout);
        incluiCfg(lista, "larguralogo2", Integer.toString(layout.getLarguraLogo2()), layout);
        incluiCfg(lista, "caminhologo2", layout.getCaminhoLogo2(), layout);
        incluiCfg(lista, "imprimirsegundavia", layout.isImprimirSegundaVia() ? "1" : "0", layout);
        incluiCfg(lista, "repetirtotalizadores", layout.isRepetirTotalizadores() ? "1" : "0", layout);
        incluiCfg(lista, "imprimirfotoos", layout.isImprimirFotosOS() ? "1" : "0", layout);
        incluiCfg(lista, "alturafotoos", Integer.toString(layout.getAlturaFotoOS()), layout);
        incluiCfg(lista, "largurafotoos", Integer.toString(layout.getLarguraFotoOS()), layout);
        incluiCfg(lista, "tamanhodescricaofotoos", Integer.toString(layout.getTamanhoDescricaoFotoOS()), layout);
        incluiCfg(lista, "imprimirInfoLogo", layout.isImprimirInfoLogo() ? "1" : "0", layout);
        return lista;
    }

    /**
     * @param lista
     *            List
     * @param codigo
     *            String
     * @param mascara
     *            String
     * @param layout
     *            Layout
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void incluiCfg(List<ModeloImpressao> lista, String codigo, String mascara, Layout layout) {
        // A settings row carries only key, value and series, with no command or coordinates, so
        // when it is loaded no variable matches its key and it falls through to the settings
        // branch.
        ModeloImpressao modeloImpressao = new ModeloImpressao();
        modeloImpressao.setMascara(mascara);
        modeloImpressao.setCodigo(codigo);
        modeloImpressao.setIdSerie(layout.getIdSerie());
        lista.add(modeloImpressao);
    }

    /**
     * @param sessao
     *            Sessao
     * @param tipoModelo
     *            TipoModelo
     * @param idSerie
     *            Long
     * @return Layout
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private Layout getModeloImpressao(Sessao sessao, TipoModelo tipoModelo, Long idSerie) {
        // Builds an empty layout for the type, taking its variable list from the type's
        // ImpressaoDocumentoConfigurado for this session.
        Layout layout = new Layout();
        layout.setTipoModelo(tipoModelo);
        layout.setListVariavelLayout(tipoModelo.getImpressaoDocumentoConfigurado(sessao).getVariaveis());
        // Only nota fiscal layouts keep the series id, matching salvaModelo, which replaces nota
        // fiscal rows by series.
        if (tipoModelo == TipoModelo.NOTAFISCAL) {
            layout.setIdSerie(idSerie);
        }
        return layout;
    }

    /**
     * @param sessao
     *            Sessao
     * @param layout
     *            Layout
     * @return Remessa
     * @throws UnicoMensagemUsuarioException
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Remessa imprimirModelo(Sessao sessao, Layout layout) throws UnicoMensagemUsuarioException {
        // Builds a sample page: each positioned variable becomes placeholder print fields, which
        // the type's document renderer prints and returns as a Remessa.
        List<CampoImpressao> l = new ArrayList<CampoImpressao>();
        int vezesProduto = layout.getNumeroProdutos();
        int vezesServico = layout.getNumeroServicos();
        for (VariavelLayout variavel : layout.getListVariavelLayout()) {
            // Variables without a command are not part of the model and are skipped.
            if (variavel.getComando() == null) {
                continue;
            }
            String mascara = variavel.getMascara();
            int posicaoY = variavel.getY();
            int posicaoX = variavel.getX();
            String codigo = variavel.getCodigo();
            // Both coordinates must be positive; a variable with no position prints nothing.
            if (posicaoY > 0 && posicaoX > 0) {
                // The field kind is the mask's first character, or 'C' for an empty mask;
                // incluiImagem turns the kind into placeholder text.
                char tipo = 'C';
                if (!mascara.isEmpty()) {
                    tipo = mascara.charAt(0);
                }
                // Free-text variables and codes starting with the decoded prefix are forced to
                // 'L'. The switch in incluiImagem has no case for it, so the mask itself is
                // printed.
                if (variavel.getTipoVariavel() == TipoVariavel.TEXTOLIVRE
                        || variavel.getTipoVariavel() == TipoVariavel.TEXTOLIVRE_ITEM
                        || codigo.startsWith(decrypt(""))) {
                    tipo = 'L';
                }
                // Item rows repeat once per expected product or service, chosen by the variable's
                // prefix, each one row lower. Example: 10 products and Y=20 fill rows 20 to 29.
                // Other prefixes and other types print once.
                int totaCiclos = 1;
                if (variavel.getTipoVariavel() == TipoVariavel.ITEM
                        || variavel.getTipoVariavel() == TipoVariavel.SUB_ITEM
                        || variavel.getTipoVariavel() == TipoVariavel.TEXTOLIVRE_ITEM) {
                    if (variavel.getPrefixo().equals(decrypt(""))) {
                        totaCiclos = vezesProduto;
                    } else if (variavel.getPrefixo().equals(decrypt(""))) {
                        totaCiclos = vezesServico;
                    }
                }
                for (int i = 0; i < totaCiclos; i++) {
                    incluiImagem(tipo, mascara, l, posicaoX, (posicaoY + i));
                }
            }
        }
        // The type's renderer receives the fields and the print type, prints one page for the
        // layout, and finalizar returns the resulting Remessa.
        ImpressaoDocumentoConfigurado impressaoDocumentoConfigurado = layout.getTipoModelo()
                .getImpressaoDocumentoConfigurado(sessao);
        impressaoDocumentoConfigurado.setImagem(l);
        impressaoDocumentoConfigurado.setTipoImpressao(layout.getTipoImpressao());
        impressaoDocumentoConfigurado.imprimirPagina(layout);
        return impressaoDocumentoConfigurado.finalizar();

    }

    /**
     * @param tipo
     *            char
     * @param mascara
     *            String
     * @param lista
     *            List
     * @param posicaoX
     *            int
     * @param posicaoY
     *            int
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void incluiImagem(char tipo, String mascara, List<CampoImpressao> lista, int posicaoX, int posicaoY) {
        // Adds placeholder fields for one variable at one position. Kinds 'D' and 'H' use fixed
        // decoded sample text; any kind without a case in the switch prints the mask unchanged.
        String conteudoCampo = mascara;
        boolean bIndeterminado = false;
        switch (tipo) {
            case 'D':
                conteudoCampo = decrypt("");
                break;
            case 'H':
                conteudoCampo = decrypt("");
                break;
            case 'C':
                // An empty mask becomes a single space, so the substring below still has a kind
                // character to drop.
                if (mascara.isEmpty()) {
                    mascara = " ";
                }
                // After its kind letter, the mask holds a width and, after the decoded separator,
                // an optional row count.
                String[] partes = mascara.split(decrypt(""));
                // With one part, the width follows the kind letter: mask "C8" prints "XXXXXXXX". A
                // width that parses to 0 is raised to 1.
                if (partes.length == 1) {
                    int tamanhoCampo = string2int(mascara.substring(1));
                    if (tamanhoCampo == 0) {
                        tamanhoCampo = 1;
                    }
                    conteudoCampo = replicate('X', tamanhoCampo);
                } else {
                    // With two parts, width and row count are each raised to 1 when 0 and give
                    // that many rows of X strings from posicaoY down. Example: width 5 and count 3
                    // fill rows Y, Y+1 and Y+2 with "XXXXX".
                    int qtdeCaracteres = string2int(partes[0].substring(1));
                    if (qtdeCaracteres == 0) {
                        qtdeCaracteres = 1;
                    }
                    int qtdeRegistros = string2int(partes[1]);
                    if (qtdeRegistros == 0) {
                        qtdeRegistros = 1;
                    }
                    for (int i = 0; i < qtdeRegistros; i++) {
                        conteudoCampo = Util.replicate('X', qtdeCaracteres);
                        lista.add(new CampoImpressao(1, posicaoX, (posicaoY + i), "", conteudoCampo, 0, false,
                                false));
                    }
                    // The multi-row case has already added its fields, so the single field below
                    // is skipped.
                    bIndeterminado = true;
                }
        }
        if (!bIndeterminado) {
            lista.add(new CampoImpressao(1, posicaoX, posicaoY, "", conteudoCampo, 0, false, false));
        }
    }

    /**
     * Monta a regua para impressao
     * 
     * @param sessao
     *            Sessao
     * @param layout
     *            Layout
     * @return Remessa
     * @throws UnicoMensagemUsuarioException
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Remessa imprimirRegua(Sessao sessao, Layout layout) throws UnicoMensagemUsuarioException {
        // Builds a ruler page for aligning paper: a line number at column 0 on each line and a
        // marker in each column. Zero lines falls back to 66, the same default as carregaModelo.
        int qtdeLinhas = layout.getNumeroLinhasDocumento();
        if (qtdeLinhas == 0) {
            qtdeLinhas = 66;
        }
        // The column count comes from the compression setting, so getComprimido must be non-null.
        int qtdeColunas = layout.getComprimido().getColunas();
        List<CampoImpressao> l = new ArrayList<CampoImpressao>();
        for (int linha = 1; linha < qtdeLinhas; linha++) {
            l.add(new CampoImpressao(1, 0, linha, "", Util.formataNumero(
                    new BigDecimal(linha),
                    decrypt(""), 0), 0, false, false));

            // Columns start at 3, leaving room for the line number, and stop one below the column
            // count.
            for (int coluna = 3; coluna < qtdeColunas; coluna++) {
                String c = decrypt("");
                // Multiples of 100 show "0". Other multiples of 10 show their tens digit, with 100
                // subtracted above 100, so column 30 shows "3" and 120 shows "2". Multiples of 5
                // and all other columns show decoded marker characters.
                if (coluna % 100 == 0) {
                    c = "0";
                } else if (coluna % 10 == 0) {
                    if (coluna > 100) {
                        c = Util.all2Atring(coluna - 100).substring(0, 1);
                    } else {
                        c = Util.all2Atring(coluna).substring(0, 1);
                    }
                } else if (coluna % 5 == 0) {
                    c = decrypt("");
                }
                l.add(new CampoImpressao(1, coluna, linha, "", c, 0, false, false));
            }
        }
        // Rendering follows the same steps as imprimirModelo: fields, print type, one page, then
        // finalizar.
        ImpressaoDocumentoConfigurado impressaoDocumentoConfigurado = layout.getTipoModelo()
                .getImpressaoDocumentoConfigurado(sessao);
        impressaoDocumentoConfigurado.setImagem(l);
        impressaoDocumentoConfigurado.setTipoImpressao(layout.getTipoImpressao());
        impressaoDocumentoConfigurado.imprimirPagina(layout);
        return impressaoDocumentoConfigurado.finalizar();
    }

    /**
     * Only delegates to the superclass, unchanged.
     */
    @Override
    public Long gravar(int modoGravacao, ModeloImpressao bean, boolean isFilial, Sessao sessao)
            throws UnicoMensagemUsuarioException {
        return super.gravar(modoGravacao, bean, isFilial, sessao);
    }

    /**
     * Delegates to the DAO.
     */
    public void verificaModeloRecibo() {
        getDao().verificaModeloRecibo();
    }

    public void incluirModeloImpressaoOrcamentoFaturamento(Sessao sessao) throws UnicoMensagemUsuarioException {
        // Creates an ORCAMENTO_FATURAMENTO model by copying a PEDIDO_FATURAMENTO one. It does so
        // only when no ORCAMENTO_FATURAMENTO header exists and at least one PEDIDO_FATURAMENTO
        // header does, so once the copy exists later calls do nothing.
        List<ModeloImpressaoCabecalho> modelosImpressao = ModeloImpressaoCabecalhoRN.getInstance()
                .buscarListaPorTipoModelo(sessao, TipoModelo.ORCAMENTO_FATURAMENTO);
        if (Util.listNullOrEmpty(modelosImpressao)) {
            List<ModeloImpressaoCabecalho> modelosImpressaoPedido = ModeloImpressaoCabecalhoRN.getInstance()
                    .buscarListaPorTipoModelo(sessao, TipoModelo.PEDIDO_FATURAMENTO);
            if (!Util.listNullOrEmpty(modelosImpressaoPedido)) {
                // The new header gets the ORCAMENTO_FATURAMENTO series and the IMPRESSAO_EMAIL
                // usage; incluir returns its id for the copied rows.
                ModeloImpressaoCabecalho mic = new ModeloImpressaoCabecalho();
                mic.setIdSerie(TipoModelo.ORCAMENTO_FATURAMENTO.getSerie());
                mic.setDescricao(decrypt(""));
                mic.setFormaUtilizacao(FormaUtilizacaoModeloImpressao.IMPRESSAO_EMAIL);
                Long id = ModeloImpressaoCabecalhoRN.getInstance().incluir(mic, sessao);

                // Only the rows of the first PEDIDO_FATURAMENTO header in the list are copied.
                List<ModeloImpressao> listaModeloImpressao =
                        buscarListaPorIdModeloCabecalho(modelosImpressaoPedido.get(0).getId());
                for (ModeloImpressao modeloImpressao : listaModeloImpressao) {
                    // Clearing the id makes incluir insert a new row instead of touching the
                    // original, and the series and header id are moved to the new model.
                    modeloImpressao.setId(null);
                    modeloImpressao.setIdSerie(TipoModelo.ORCAMENTO_FATURAMENTO.getSerie());
                    modeloImpressao.setIdModeloImpressaoCabecalho(id);
                    incluir(modeloImpressao, sessao);
                }
            }
        }
    }

    public void incluirImprimirInfoLogoTabModeloNotaFiscal(Sessao sessao) throws UnicoMensagemUsuarioException {
        // For each header in the list, inserts a settings row "imprimirInfoLogo" with value "1",
        // which transfereCfg reads as that flag turned on.
        List<ModeloImpressaoCabecalho> modelosImpressao = ModeloImpressaoCabecalhoRN.getInstance().buscarLista();
        if (!Util.listNullOrEmpty(modelosImpressao)) {
            for (ModeloImpressaoCabecalho mic : modelosImpressao) {
                ModeloImpressao modeloImpressao = new ModeloImpressao();
                modeloImpressao.setId(null);
                modeloImpressao.setIdSerie(mic.getIdSerie());
                modeloImpressao.setCodigo("imprimirInfoLogo");
                modeloImpressao.setMascara("1");
                modeloImpressao.setIdModeloImpressaoCabecalho(mic.getId());
                incluir(modeloImpressao, sessao);
            }
        }
    }

    public List<ModeloImpressaoIReport> getListaArquivosIReportOrdemProducaoDefault()
            throws UnicoMensagemUsuarioException {
        // Returns the default production order report and its subreport, each with its JRXML
        // source and compiled form. If either resource cannot be read, the list is empty rather
        // than partial.
        List<ModeloImpressaoIReport> modelosIReport = new ArrayList<>();
        byte[] fileArquivoOrdemProducao = inputStream2ByteArray(
                Relatorio.getRelatorioJrxml(decrypt("")));
        byte[] fileArquivoOrdemProducaoSub = inputStream2ByteArray(
                Relatorio.getRelatorioJrxml(decrypt("")));

        if (fileArquivoOrdemProducao != null && fileArquivoOrdemProducaoSub != null) {
            ModeloImpressaoIReport modeloImpressaoIReport = new ModeloImpressaoIReport();
            modeloImpressaoIReport.setArquivo(fileArquivoOrdemProducao);
            // Compiling here means the entry is returned ready to run, and a JRXML that fails to
            // compile aborts the whole call with a user message.
            modeloImpressaoIReport.setArquivoCompilado(getBytesRelatorioCompilado(fileArquivoOrdemProducao));
            modeloImpressaoIReport.setNome(decrypt(""));
            modeloImpressaoIReport.setTipo(TipoRelatorioIReport.RELATORIO);
            modelosIReport.add(modeloImpressaoIReport);

            // The subreport is typed SUB_RELATORIO and carries a parameter name; the main entry is
            // typed RELATORIO and has none.
            ModeloImpressaoIReport modeloImpressaoSubRelatorioIReport = new ModeloImpressaoIReport();
            modeloImpressaoSubRelatorioIReport.setArquivo(fileArquivoOrdemProducaoSub);
            modeloImpressaoSubRelatorioIReport
                    .setArquivoCompilado(getBytesRelatorioCompilado(fileArquivoOrdemProducaoSub));
            modeloImpressaoSubRelatorioIReport.setNome(decrypt(""));
            modeloImpressaoSubRelatorioIReport.setParametro(decrypt(""));
            modeloImpressaoSubRelatorioIReport.setTipo(TipoRelatorioIReport.SUB_RELATORIO);
            modelosIReport.add(modeloImpressaoSubRelatorioIReport);
        }
        return modelosIReport;
    }

    public List<ModeloImpressaoIReport> getListaArquivosIReportFichaTecnicaProducaoDefault()
            throws UnicoMensagemUsuarioException {
        // Same pattern for the technical sheet: one main report and five subreports, returned only
        // when all six resources load, otherwise an empty list.
        List<ModeloImpressaoIReport> modelosIReport = new ArrayList<>();
        byte[] fileArquivoFichaTecnica = inputStream2ByteArray(
                Relatorio.getRelatorioJrxml(decrypt("")));
        byte[] fileArquivoSubRelatorio1 = inputStream2ByteArray(
            Relatorio.getRelatorioJrxml(decrypt("")));
        byte[] fileArquivoSubRelatorio2 = inputStream2ByteArray(
            Relatorio.getRelatorioJrxml(decrypt("")));
        byte[] fileArquivoSubRelatorio3 = inputStream2ByteArray(
            Relatorio.getRelatorioJrxml(decrypt("")));
        byte[] fileArquivoSubRelatorio4 = inputStream2ByteArray(
            Relatorio.getRelatorioJrxml(decrypt("")));
        byte[] fileArquivoSubRelatorio5 = inputStream2ByteArray(
            Relatorio.getRelatorioJrxml(decrypt("")));

        if (fileArquivoFichaTecnica != null
                && fileArquivoSubRelatorio1 != null
                && fileArquivoSubRelatorio2 != null
                && fileArquivoSubRelatorio3 != null
                && fileArquivoSubRelatorio4 != null
                && fileArquivoSubRelatorio5 != null) {
            // Entries are added in a fixed order, the main report first, then subreports 1 to 5.
            ModeloImpressaoIReport modeloImpressaoIReport = new ModeloImpressaoIReport();
            modeloImpressaoIReport.setArquivo(fileArquivoFichaTecnica);
            modeloImpressaoIReport.setArquivoCompilado(getBytesRelatorioCompilado(fileArquivoFichaTecnica));
            modeloImpressaoIReport.setNome(decrypt(""));
            modeloImpressaoIReport.setTipo(TipoRelatorioIReport.RELATORIO);
            modelosIReport.add(modeloImpressaoIReport);

            ModeloImpressaoIReport modeloImpressaoSubRelatorio1 = new ModeloImpressaoIReport();
            modeloImpressaoSubRelatorio1.setArquivo(fileArquivoSubRelatorio1);
            modeloImpressaoSubRelatorio1.setArquivoCompilado(getBytesRelatorioCompilado(fileArquivoSubRelatorio1));
            modeloImpressaoSubRelatorio1.setNome(decrypt(""));
            modeloImpressaoSubRelatorio1.setParametro(decrypt(""));
            modeloImpressaoSubRelatorio1.setTipo(TipoRelatorioIReport.SUB_RELATORIO);
            modelosIReport.add(modeloImpressaoSubRelatorio1);

            ModeloImpressaoIReport modeloImpressaoSubRelatorio2 = new ModeloImpressaoIReport();
            modeloImpressaoSubRelatorio2.setArquivo(fileArquivoSubRelatorio2);
            modeloImpressaoSubRelatorio2.setArquivoCompilado(getBytesRelatorioCompilado(fileArquivoSubRelatorio2));
            modeloImpressaoSubRelatorio2.setNome(decrypt(""));
            modeloImpressaoSubRelatorio2.setParametro(decrypt(""));
            modeloImpressaoSubRelatorio2.setTipo(TipoRelatorioIReport.SUB_RELATORIO);
            modelosIReport.add(modeloImpressaoSubRelatorio2);

            ModeloImpressaoIReport modeloImpressaoSubRelatorio3 = new ModeloImpressaoIReport();
            modeloImpressaoSubRelatorio3.setArquivo(fileArquivoSubRelatorio3);
            modeloImpressaoSubRelatorio3.setArquivoCompilado(getBytesRelatorioCompilado(fileArquivoSubRelatorio3));
            modeloImpressaoSubRelatorio3.setNome(decrypt(""));
            modeloImpressaoSubRelatorio3.setParametro(decrypt(""));
            modeloImpressaoSubRelatorio3.setTipo(TipoRelatorioIReport.SUB_RELATORIO);
            modelosIReport.add(modeloImpressaoSubRelatorio3);

            ModeloImpressaoIReport modeloImpressaoSubRelatorio4 = new ModeloImpressaoIReport();
            modeloImpressaoSubRelatorio4.setArquivo(fileArquivoSubRelatorio4);
            modeloImpressaoSubRelatorio4.setArquivoCompilado(getBytesRelatorioCompilado(fileArquivoSubRelatorio4));
            modeloImpressaoSubRelatorio4.setNome(decrypt(""));
            modeloImpressaoSubRelatorio4.setParametro(decrypt(""));
            modeloImpressaoSubRelatorio4.setTipo(TipoRelatorioIReport.SUB_RELATORIO);
            modelosIReport.add(modeloImpressaoSubRelatorio4);

            ModeloImpressaoIReport modeloImpressaoSubRelatorio5 = new ModeloImpressaoIReport();
            modeloImpressaoSubRelatorio5.setArquivo(fileArquivoSubRelatorio5);
            modeloImpressaoSubRelatorio5
                .setArquivoCompilado(getBytesRelatorioCompilado(fileArquivoSubRelatorio5));
            modeloImpressaoSubRelatorio5.setNome(decrypt(""));
            modeloImpressaoSubRelatorio5.setParametro(decrypt(""));
            modeloImpressaoSubRelatorio5.setTipo(TipoRelatorioIReport.SUB_RELATORIO);
            modelosIReport.add(modeloImpressaoSubRelatorio5);
        }
        return modelosIReport;
    }

    public byte[] getBytesRelatorioCompilado(byte[] fileArquivoResumoDiario) throws UnicoMensagemUsuarioException {
        // Compiles JRXML bytes: JRXmlLoader parses them into a JasperDesign, JasperCompileManager
        // compiles it, and serializarObjeto turns the compiled report into bytes. Null input
        // returns null, and a parse or compile error becomes a user message exception.
        byte[] bytesRelatorioCompilado = null;
        if (fileArquivoResumoDiario != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(fileArquivoResumoDiario);
            try {
                JasperDesign jd = JRXmlLoader.load(bais);
                bytesRelatorioCompilado = serializarObjeto(
                        JasperCompileManager.compileReport(jd));
            } catch (JRException e) {
                throw new UnicoMensagemUsuarioException(decrypt(""),
                        decrypt(""), e);
            }
        }
        return bytesRelatorioCompilado;
    }

}
