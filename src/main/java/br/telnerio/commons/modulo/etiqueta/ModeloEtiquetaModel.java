package br.telnerio.commons.modulo.etiqueta;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.Etiqueta;
import br.telnerio.commons.core.impressao.TrataImagemWeb;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.ModeloEtiqueta;
import br.telnerio.commons.domain.pojo.ModeloEtiquetaCampo;
import br.telnerio.commons.domain.pojo.ModeloEtiquetaCampoScript;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.enuns.LayoutEtiqueta;
import br.telnerio.commons.domain.pojo.enuns.TipoEtiqueta;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaCampoRN;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Classe de tratamento dos modelos de etiquetas, sua grid de campos que ficará disponível para uso e definição das fontes de dados
 * 
 *         <br>
 *         {@link #formataCampo(ModeloEtiquetaCampo, Object)} - Formatacao de texto maximizando o uso das colunas.
 *
 */
public abstract class ModeloEtiquetaModel<E extends Etiqueta> {

    private final SimpleDateFormat sdf = new SimpleDateFormat("");
    private final SimpleDateFormat sdh = new SimpleDateFormat(XorStringDecoderB.decryptWithFixedKey(""));
    private final SimpleDateFormat sdfdh = new SimpleDateFormat("");

    public abstract List<Map<String, Object>> getFonteDados(Sessao sessao, Map<String, Object> parameters) throws UnicoMensagemUsuarioException;

    // grid
    private final Map<String, ModeloEtiquetaCampo> mapCamposPadrao;
    private final Map<String, ModeloEtiquetaCampo> mapCampos;
    private final LayoutEtiqueta layoutEtiqueta;

    private Map<Long, Estado> cacheEstado;
    private Map<Long, Cidade> cacheCidade;

    // modelo salvo
    protected ModeloEtiqueta modeloEtiqueta;

    private List<E> etiquetas;

    private TrataImagemWeb trataImagemWeb;

    // objeto com a estrutura agregada:
    private Map<String, ModeloEtiquetaCampoScript> mapCamposScript;
    private Map<String, String> mapCamposScriptAntigos;

    protected ModeloEtiquetaModel(LayoutEtiqueta layoutEtiqueta) {
        this.layoutEtiqueta = layoutEtiqueta;

        mapCampos = new LinkedHashMap<>();
        mapCamposPadrao = new LinkedHashMap<>();

        mapCamposScript = new LinkedHashMap<>();
        mapCamposScriptAntigos = new HashMap<>();
    }

    public LayoutEtiqueta getLayoutEtiqueta() {
        return layoutEtiqueta;
    }

    public void setEtiquetas(E... etiquetas) {
        setEtiquetas(Arrays.asList(etiquetas));
    }

    public void setEtiquetas(List<E> etiquetas) {
        this.etiquetas = etiquetas;
    }

    public List<E> getEtiquetas() {
        return etiquetas;
    }

    public ModeloEtiqueta getModeloEtiqueta() {
        return modeloEtiqueta;
    }

    // ----------------------------------------------------------------
    /**
     * Seta o modelo de etiqueta atualizando os parâmetros de campos configurados pelo usuário
     * 
     * @param modelo ModeloEtiqueta
     */
    // ----------------------------------------------------------------
    public void setModeloEtiqueta(ModeloEtiqueta modelo) {
        this.modeloEtiqueta = modelo;

        // 1 - Clone do mapa de campos padrão...
        mapCampos.clear();
        for (Map.Entry<String, ModeloEtiquetaCampo> entry : mapCamposPadrao.entrySet()) {
            ModeloEtiquetaCampo campo = entry.getValue();
            mapCampos.put(campo.getNomeCampo(), (ModeloEtiquetaCampo) campo.clonar());
        }

        // 2 - Atualiza os campos de acordo com o modelo (a partir do Clone anterior)...
        for (ModeloEtiquetaCampo modeloCampo : modelo.getCampos()) {
            ModeloEtiquetaCampo campo = mapCampos.get(modeloCampo.getNomeCampo());
            if (campo != null) {
                campo.setId(modeloCampo.getId());
                campo.setIdEtiqueta(modeloCampo.getIdEtiqueta());
                campo.setLabel(modeloCampo.getLabel());
                campo.setMascara(modeloCampo.getMascara());
                campo.setLinha(modeloCampo.getLinha());
                campo.setColuna(modeloCampo.getColuna());
                campo.setAltura(modeloCampo.getAltura());
                campo.setLargura(modeloCampo.getLargura());
                campo.setTamanhoFonte(modeloCampo.getTamanhoFonte());
                campo.setRotacao(modeloCampo.getRotacao());
                campo.setAlinhamento(modeloCampo.getAlinhamento());
            }
        }
    }

    // ----------------------------------------------------------------
    protected void addCampo(String identificador, String nomeCampo, String descricao, Integer tipoCampo) {
        addCampo(identificador, nomeCampo, descricao, tipoCampo, true);
    }

    // ----------------------------------------------------------------
    protected void addCampo(String identificador, String nomeCampo, String descricao, Integer tipoCampo, boolean exibirNaListagem) {
        if (exibirNaListagem) {
            getMapCamposPadrao().put(nomeCampo, new ModeloEtiquetaCampo(identificador, nomeCampo, descricao, tipoCampo));
        }
    }

    // ----------------------------------------------------------------
    /**
     * Armazena um campo da grid no mapa (mapCamposPadrao)
     * 
     * @param campo ModeloEtiquetaCampo
     */
    // ----------------------------------------------------------------
    protected void addCampoPadrao(ModeloEtiquetaCampo campo) {
        mapCamposPadrao.put(campo.getNomeCampo(), campo);
    }

    // ----------------------------------------------------------------
    /**
     * Essa método busca o campo padrão (parâmetro nomeCampo), cria o campo de script (parâmetro campo) com as informações e seta esse
     * último no mapa
     * 
     * @param campo o nome do campo no script
     * @param nomeCampo Nome do campo padrão de referência
     * @param descricao a descrição do campo
     * @param tamanho o tamanho do campo
     * @param decimais a quantidades de casas decimais
     */
    // ----------------------------------------------------------------
    // TODO Parâmetro nomeCampo pode ser a referência do campo ModeloEtiquetaCampo
    protected void addCampoScript(String campo, String nomeCampo, String descricao, int tamanho, int decimais) {

        // Garantir que a ordem de definição dos campos esteja correta!
        ModeloEtiquetaCampo campoReferencia = mapCamposPadrao.get(nomeCampo);
        if (campoReferencia == null) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("") + nomeCampo + XorStringDecoderB.decryptWithFixedKey(""));
        }

        ModeloEtiquetaCampoScript campoScript = new ModeloEtiquetaCampoScript();
        campoScript.setCampo(campo);
        campoScript.setCampoReferencia(campoReferencia);
        campoScript.setDescricao(descricao);
        campoScript.setTamanho(tamanho);
        campoScript.setDecimais(decimais);

        mapCamposScript.put(campo, campoScript);
    }

    // ----------------------------------------------------------------
    /**
     * Retorna a lista de campos de um modelo (Objeto hash no mapCampos)
     * 
     * @return List ModeloEtiquetaCampo
     */
    // ----------------------------------------------------------------
    public List<ModeloEtiquetaCampo> getListaCampos() {
        return getLista(mapCampos);
    }

    // ----------------------------------------------------------------
    /**
     * Retorna a lista de campos padrão do modelo de etiqueta
     * 
     * 
     * @return List ModeloEtiquetaCampo
     */
    // ----------------------------------------------------------------
    public List<ModeloEtiquetaCampo> getListaCamposPadrao() {
        return getLista(mapCamposPadrao);
    }

    // ----------------------------------------------------------------
    /**
     * Retorna a lista de campos do mapa informado
     * 
     * @return List ModeloEtiquetaCampo
     */
    // ----------------------------------------------------------------
    private List<ModeloEtiquetaCampo> getLista(Map<String, ModeloEtiquetaCampo> map) {
        return new ArrayList<>(map.values());
    }

    // ----------------------------------------------------------------
    /**
     * Retorna os campos de texto livre formatados
     * 
     * @return Map<String, Object>
     */
    // ----------------------------------------------------------------
    protected Map<String, Object> getMapCamposTextoLivre() {
        Map<String, Object> map = new HashMap<>();
        for (ModeloEtiquetaCampo campo : mapCampos.values()) {
            // 1: texto livre
            if (campo.getTipoCampo() == 1) {
                map.put(campo.getIdentificador(), formataCampo(campo, campo.getLabel()));
            }
        }
        return map;
    }

    // ----------------------------------------------------------------
    /**
     * Coloca no <b>dados</b> o nome do campo e o valor, formatado quando o modelo não é script
     * 
     * @param dados Map<String, Object>
     * @param nomeCampo String
     * @param valor Object
     */
    // ----------------------------------------------------------------
    protected void addDado(Map<String, Object> dados, String nomeCampo, Object valor) {

        if ((getModeloEtiqueta().getTipo() == TipoEtiqueta.SCRIPT) || (!Util.stringNullOrEmpty(getModeloEtiqueta().getScriptEtiqueta()))) {
            dados.put(nomeCampo, valor);
        } else {
            dados.put(nomeCampo, formataCampo(mapCampos.get(nomeCampo), valor));
        }
    }

    // ----------------------------------------------------------------
    /**
     * Formata o valor de acordo com o tipo do campo
     * 
     * @param campo ModeloEtiquetaCampo
     * @param valor Object
     * @return Object
     */
    // ----------------------------------------------------------------
    protected Object formataCampo(ModeloEtiquetaCampo campo, Object valor) {

        if (campo == null) {
            return null;
        }

        Object retorno = null;
        String texto;
        // 1: texto livre, 0: texto cortado
        if ((campo.getTipoCampo() == 1) || (campo.getTipoCampo() == 0)) {
            texto = (valor != null) ? valor.toString() : "";

            int linhas = ModeloEtiquetaCampoRN.getInstance().getQtdLinha(campo);
            int colunas = ModeloEtiquetaCampoRN.getInstance().getQtdCaracterMascara(campo);
            if (campo.getTipoCampo() == 0) {
                retorno = String.join("\n", Util.formataLinhasStringSemEspaco(texto, linhas, colunas));
            } else {
                retorno = String.join("\n", Util.formataLinhasStringComEspaco(texto, linhas, colunas));
            }
        } else if (campo.getTipoCampo() == 2) {
            // valor nulo é tratado como zero
            if (valor == null) {
                valor = BigDecimal.ZERO;
            }

            DecimalFormat df = new DecimalFormat(campo.getMascara());
            try {
                retorno = df.format(valor).trim();
            } catch (IllegalArgumentException e) {
                retorno = valor.toString();
            }
        } else if (campo.getTipoCampo() == 3) {
            if (valor instanceof LocalDate) {
                texto = sdf.format(DataHoraFactory.localDate2Date((LocalDate) valor));
                return texto;
            } else if (valor instanceof LocalDateTime) {
                texto = sdh.format(DataHoraFactory.localDateTime2Date((LocalDateTime) valor));
                return texto;
            }
        } else if ((campo.getTipoCampo() == 6) && (valor instanceof LocalDateTime)) {
            texto = sdfdh.format(DataHoraFactory.localDateTime2Date((LocalDateTime) valor));
            return texto;
        } else {
            retorno = valor;
        }
        return retorno;
    }

    private Map<Long, Estado> getCacheEstado() {
        if (cacheEstado == null) {
            cacheEstado = new HashMap<>();
        }
        return cacheEstado;
    }

    private Map<Long, Cidade> getCacheCidade() {
        if (cacheCidade == null) {
            cacheCidade = new HashMap<>();
        }
        return cacheCidade;
    }

    // ----------------------------------------------------------------
    /**
     * Retorna o objeto cidade referente ao id
     * 
     * @param id o id da cidade
     * @return Cidade
     */
    // ----------------------------------------------------------------
    protected Cidade getCidade(Long id) {
        Cidade retorno = null;
        if (!getCacheCidade().containsKey(id)) {
            retorno = CidadeRN.getInstance().buscarPorId(id);
            getCacheCidade().put(id, retorno);
        } else {
            retorno = getCacheCidade().get(id);
        }

        return retorno;
    }

    // ----------------------------------------------------------------
    /**
     * Retorna o estado referente ao id
     * 
     * @param id o id do estado
     * @return Estado
     */
    // ----------------------------------------------------------------
    protected Estado getEstado(Long id) {
        Estado retorno = null;
        if (!getCacheEstado().containsKey(id)) {
            retorno = EstadoRN.getInstance().buscarPorId(id);
            getCacheEstado().put(id, retorno);
        } else {
            retorno = getCacheEstado().get(id);
        }
        return retorno;
    }

    public Map<String, ModeloEtiquetaCampo> getMapCampos() {
        return mapCampos;
    }

    public Map<String, ModeloEtiquetaCampo> getMapCamposPadrao() {
        return mapCamposPadrao;
    }

    public Map<String, ModeloEtiquetaCampoScript> getMapCamposScript() {
        if ((mapCamposScript == null) || (mapCamposScript.isEmpty())) {
            gerarMapCamposScript();
        }
        return mapCamposScript;
    }

    public Map<String, String> getMapCamposScriptAntigos() {
        return mapCamposScriptAntigos;
    }

    // ----------------------------------------------------------------
    /**
     * Retorna o objeto ModeloEtiquetaCampoScript, que representa um campo do script
     * 
     * @param campo o nome do campo de referência
     * @return ModeloEtiquetaCampoScript
     */
    // ----------------------------------------------------------------
    public ModeloEtiquetaCampoScript getCampoScritp(String campo) {
        String campoCorreto = mapCamposScriptAntigos.get(campo);
        if (campoCorreto == null) {
            campoCorreto = campo;
        }
        return mapCamposScript.get(campoCorreto);
    }

    // ----------------------------------------------------------------
    /**
     * Gera o Mapa de campos do script
     * 
     */
    // ----------------------------------------------------------------
    private void gerarMapCamposScript() {
        for (ModeloEtiquetaCampo campo : getMapCamposPadrao().values()) {
            if (campo.getTipoCampo() != 1 && campo.getTipoCampo() != 99 && campo.getTipoCampo() != 7) {
                int qtCaracterMascara = ModeloEtiquetaCampoRN.getInstance().getQtdCaracterMascara(campo);
                addCampoScript(campo.getNomeCampo(), campo.getNomeCampo(), campo.getDescricaoCampo(), qtCaracterMascara, getCasasDecimais(campo));
            }
        }
    }

    // ----------------------------------------------------------------
    /**
     * Retorna a quantidade de casas decimais
     * 
     * @param campo o campo numérico com a máscara
     * @return a quantidade de casas decimais da máscara, ou 0
     */
    // ----------------------------------------------------------------
    private int getCasasDecimais(ModeloEtiquetaCampo campo) {
        int retorno = 0;
        // 2: numérico
        if (campo.getTipoCampo() == 2) {
            int index = campo.getMascara().indexOf(XorStringDecoderB.decryptWithFixedKey(""));
            if (index > 0) {
                retorno = campo.getMascara().length() - index - 1;
            }
        }
        return retorno;
    }

    // ----------------------------------------------------------------
    /**
     * Retorna o logo da Etiqueta
     * 
     * @param usuario Sessao
     * @return Image
     */
    // ----------------------------------------------------------------
    protected Image getLogo(Sessao usuario) {

        Image image = null;
        if (!Util.stringNullOrEmpty(modeloEtiqueta.getCaminhoLogo())) {
            try {
                if (trataImagemWeb != null) {
                    byte[] bytearray = trataImagemWeb.downloadImagem(modeloEtiqueta.getCaminhoLogo());
                    image = Util.getImageFromBytes(bytearray);
                } else {
                    image = javax.imageio.ImageIO.read(new File(modeloEtiqueta.getCaminhoLogo()));
                }
            } catch (Throwable ex) {
                image = null;
            }
        }
        if (image == null) {
            if (usuario.getFilial().getLogoFilial() != null) {
                byte[] logo = usuario.getFilial().getLogoFilial();
                return Util.getImageFromBytes(logo);
            }
            // Carregando logo da propriedade!
            String caminho = (String) PropriedadeRN.getInstance().getPropriedade(usuario.getFilial(), 50);

            try {
                // Carregando a logo pela URL (web) ou pelo arquivo local
                return UnicoSistema.isWeb()
                        ? Util.getImageFromUrl(caminho)
                        : javax.imageio.ImageIO.read(new java.io.File(caminho));
            } catch (IOException errLogo) {
                // Ignora e retorna null!
            }
        }

        return image;
    }

    // ----------------------------------------------------------------
    /**
     * Método que retorna os pedidos de faturamento de acordo com a nota fiscal
     * 
     * @param notaFiscal a nota fiscal
     * @return String com os códigos dos pedidos
     */
    // ----------------------------------------------------------------
    protected String getPedidoFaturamentoNotaFiscal(NotaFiscal notaFiscal) {
        String retorno = "";

        List<Pedido> pedidos = new ArrayList<Pedido>();

        if ((notaFiscal != null) && !Util.mapNullOrEmpty(mapCampos)) {
            ModeloEtiquetaCampo campo = mapCampos.get(XorStringDecoderB.decryptWithFixedKey(""));
            if ((!Util.intNullOuZero(campo.getLinha())) || (!Util.intNullOuZero(campo.getColuna()))) {
                pedidos = PedidoRN.getInstance().buscarListaPorIdNotaFiscal(notaFiscal.getId());
            }
        }

        if (!Util.listNullOrEmpty(pedidos)) {
            List<String> numerosPedidos = new ArrayList<>();
            for (Pedido pedido : pedidos) {
                numerosPedidos.add(pedido.getCodigo().toString());
            }
            retorno = Util.list2String(numerosPedidos, XorStringDecoderB.decryptWithFixedKey(""));
        }

        return retorno;
    }

    public void setTrataImagemWeb(TrataImagemWeb trataImagemWeb) {
        this.trataImagemWeb = trataImagemWeb;
    }

    public TrataImagemWeb getTrataImagemWeb() {
        return trataImagemWeb;
    }

    public boolean existeCampoScript(String campo) {
        if (mapCamposScriptAntigos.containsKey(campo) || mapCamposScript.containsKey(campo)) {
            return true;
        }

        return false;
    }
}
