/*
 * Loads and saves point-of-sale configuration for a branch. The configuration covers a global
 * property map per branch, a per-terminal property map layered over it, a look-and-feel string,
 * micro-terminal settings and keyed per-branch settings. Read paths resolve the branch from its
 * code and build models that start from defaults, which stored records overwrite when present.
 * Write paths look up the existing record and insert it when it has no id or update it otherwise.
 * The class also builds receipt header lines by putting branch fields into configured text, and
 * reports primary-server parameters when this server is a secondary one.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.MapConfig;
import br.telnerio.commons.domain.pojo.Configuracao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.config.PdvChave;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CampoCabecalho;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.pojo.pafecf.PdvConfGlobal;
import br.telnerio.commons.domain.pojo.pafecf.PdvConfLocal;
import br.telnerio.commons.domain.pojo.pafecf.PdvLaf;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoCommonRN;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfLocalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvLafRN;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evlarix.pojo.ConfiguracaoMicroTerminal;
import evlarix.regranegocio.ConfiguracaoMicroTerminalRN;

import evdemex.dto.pdv.BuscaConfiguracaoPdvRequest;
import evdemex.dto.pdv.BuscaConfiguracaoPdvResponse;
import evdemex.dto.pdv.GravaConfiguracaoPdvRequest;
import evdemex.pdvconf.model.FinalizadorPdvConf;
import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.pdvconf.model.PdvConfLocalModel;
import evdemex.pojo.ParametrosServidorPdv;
import evdemex.servidor.RestUtil;

import unnamed.XorStringDecoderB;

public class PDVConfHelper {

    /**
     * The global model is loaded when either flag is set, because the local model is built on top
     * of it. The local model is built only when isLocal is true, and the look-and-feel is read
     * independently of both flags. The branch is resolved first, so an unknown branch code fails
     * before anything else is read.
     */
    public BuscaConfiguracaoPdvResponse buscarConfiguracoes(BuscaConfiguracaoPdvRequest req) throws UnicoMensagemUsuarioException {
        BuscaConfiguracaoPdvResponse resp = new BuscaConfiguracaoPdvResponse();
        Filial filial = getFilial(req.getFilial());
        if (req.isGlobal() || req.isLocal()) {
            PdvConfGlobalModel pdvConfGlobalModel = getConfiguracaoGlobal(filial);
            resp.setModelGlobal(pdvConfGlobalModel);
            resp.setFinalizadores(getFinalizadores());
            if (req.isLocal()) {
                // The global model just built is passed in so that the terminal's values start
                // from the branch-wide ones.
                PdvConfLocalModel pdvConfLocalModel = getConfiguracaoPdv(filial, req.getPdv(), pdvConfGlobalModel);
                resp.setModelLocal(pdvConfLocalModel);
            }
        }
        if (req.isLaf()) {
            resp.setPdvLaf(getLaf(filial));
        }
        resp.setFilial(filial);
        return resp;
    }

    /**
     * Turns every stored finalizer into a code-and-name pair, in the order buscarLista returns
     * them.
     */
    private List<FinalizadorPdvConf> getFinalizadores() {
        List<Finalizador> lista = FinalizadorRN.getInstance().buscarLista();
        List<FinalizadorPdvConf> result = new ArrayList<>(lista.size());
        for (Finalizador finalizador : lista) {
            FinalizadorPdvConf f = new FinalizadorPdvConf();
            f.setCodigo(finalizador.getCodigo());
            f.setNome(finalizador.getNome());
            result.add(f);
        }
        return result;
    }

    public PdvConfGlobalModel getConfiguracaoGlobal(String codigoFilial) throws UnicoMensagemUsuarioException {
        return getConfiguracaoGlobal(getFilial(codigoFilial));
    }

    public PdvConfGlobalModel getConfiguracaoGlobal(Filial filial) throws UnicoMensagemUsuarioException {

        PdvConfGlobalModel model = new PdvConfGlobalModel(true); // Sempre tem o conjunto das propriedades e PADRAO default;

        PdvConfGlobal pdvConf = PdvConfGlobalRN.getInstance().buscarPorFilial(filial.getId());

        if (pdvConf != null) {
            // The stored configuration is JSON text, parsed here into a String-to-String map; the
            // model is then flagged as no longer default.
            model.setMapPropPdv(RestUtil.getObjectMap(pdvConf.getConfiguracao(), String.class, String.class));
            model.setPadrao(false);
        }

        // The keys of getPropEditaveis and getPropConsulta serve only as the keys to look up for
        // this branch, whether or not a global record exists.
        model.setMapPropEditaveis(getPropriedadesUnico(filial.getId(), model.getPropEditaveis()));
        model.setMapPropConsulta(getPropriedadesUnico(filial.getId(), model.getPropConsulta()));
        model.setConfiguracoesMicroTerminal(ConfiguracaoMicroTerminalRN.getInstance().buscarLista());
        return model;
    }

    public PdvConfLocalModel getConfiguracaoPdv(String codigoFilial, int pdv, PdvConfGlobalModel global) throws UnicoMensagemUsuarioException {
        return getConfiguracaoPdv(getFilial(codigoFilial), pdv, global);
    }

    /**
     * Layering order matters: defaults come first, then global values are merged in, and a stored
     * terminal record is applied last through setMapPropPdv along with its key map and
     * description.
     */
    public PdvConfLocalModel getConfiguracaoPdv(Filial filial, int pdv, PdvConfGlobalModel global) throws UnicoMensagemUsuarioException {

        PdvConfLocalModel model = new PdvConfLocalModel(true); // Sempre tem o conjunto das propriedades e PADRAO default;

        model.setPdv(pdv);
        mergeGlobalLocal(global, model);

        PdvConfLocal pdvConf = PdvConfLocalRN.getInstance().buscarPorFilialPdv(filial.getId(), pdv);

        if (pdvConf != null) {
            model.setMapPropPdv(RestUtil.getObjectMap(pdvConf.getConfiguracao(), String.class, String.class));
            model.setMapaTeclas(pdvConf.getMapaTeclas());
            model.setDescricao(pdvConf.getDescricao());
            model.setPadrao(false);
        }
        return model;
    }

    /**
     * Copies global values only for keys the local default map already contains, so no new keys
     * are added. Example: global {a=1, b=2} and local defaults {a=0, c=5} give local {a=1, c=5}.
     */
    private void mergeGlobalLocal(PdvConfGlobalModel global, PdvConfLocalModel local) {
        Map<String, String> glob = global.getPropPdv();
        for (Map.Entry<String, String> entry : glob.entrySet()) {
            if (local.getPropPdv().containsKey(entry.getKey())) {
                local.getPropPdv().put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Returns an empty string instead of null when the branch has no look-and-feel record.
     */
    public String getLaf(Filial filial) throws UnicoMensagemUsuarioException {
        PdvLaf pdvLaf = PdvLafRN.getInstance().buscarPorFilial(filial.getId());
        if (pdvLaf != null) {
            return pdvLaf.getConfiguracao();
        } else {
            return "";
        }
    }

    /**
     * Each part is saved only when its request field is non-null, in the order global, local,
     * look-and-feel. An exception in one part stops the parts after it.
     */
    public void gravarConfiguracao(GravaConfiguracaoPdvRequest req) throws UnicoMensagemUsuarioException {
        if (req.getModelGlobal() != null) {
            gravarGlobal(req.getFilial(), req.getModelGlobal());
        }
        if (req.getModelLocal() != null) {
            gravarLocal(req.getFilial(), req.getPdv(), req.getModelLocal());
        }
        if (req.getPdvLaf() != null) {
            gravarLaf(req.getFilial(), req.getPdvLaf());
        }

    }

    /**
     * Uses insert-or-update: a missing record gets a new object tied to the branch, and its null
     * id then selects incluir over alterar. The same session is passed to the writes of the global
     * record, the micro-terminal settings and the keyed settings.
     */
    public void gravarGlobal(String codigoFilial, PdvConfGlobalModel model) throws UnicoMensagemUsuarioException {

        Filial filial = getFilial(codigoFilial);
        PdvConfGlobal pdvConf = PdvConfGlobalRN.getInstance().buscarPorFilial(filial.getId());
        if (pdvConf == null) {
            pdvConf = new PdvConfGlobal();
            pdvConf.setIdFilial(filial.getId());
        }
        Sessao session = Sessao.createSessao();
        // The property map is written back as JSON text, the reverse of the parse in
        // getConfiguracaoGlobal.
        pdvConf.setConfiguracao(RestUtil.getJSONObject(model.getPropPdv()).toString());

        if (pdvConf.getId() == null) {
            PdvConfGlobalRN.getInstance().incluir(pdvConf, session);
        } else {
            PdvConfGlobalRN.getInstance().alterar(pdvConf, session);
        }
        gravarConfiguracoesMicroTerminal(session, model);
        gravarPropriedadesUnico(session, filial, model);
    }

    /**
     * Syncs stored micro-terminal settings with the model's list. It deletes each stored entry the
     * list does not contain, then inserts entries without an id and updates the others. Matching
     * relies on List.contains and therefore on ConfiguracaoMicroTerminal's equals; an empty list
     * deletes every stored entry.
     */
    private void gravarConfiguracoesMicroTerminal(Sessao session, PdvConfGlobalModel model) throws UnicoMensagemUsuarioException {
        List<ConfiguracaoMicroTerminal> configBD = ConfiguracaoMicroTerminalRN.getInstance().buscarLista();
        List<ConfiguracaoMicroTerminal> gravar = model.getConfiguracoesMicroTerminal();

        //Excluir configurações que foram removidas
        for (ConfiguracaoMicroTerminal config : configBD) {
            if (gravar.isEmpty() || !gravar.contains(config)) {
                ConfiguracaoMicroTerminalRN.getInstance().excluir(config, session);
            }
        }

        //Gravar
        for (ConfiguracaoMicroTerminal config : gravar) {
            if (config.getId() == null) {
                ConfiguracaoMicroTerminalRN.getInstance().incluir(config, session);
            } else {
                ConfiguracaoMicroTerminalRN.getInstance().alterar(config, session);
            }
        }
    }

    /**
     * Writes only the editable keyed settings; the query settings are read-only here. A key with
     * no stored row is inserted with the branch id, and otherwise its value is overwritten.
     */
    private void gravarPropriedadesUnico(Sessao session, Filial filial, PdvConfGlobalModel model) throws UnicoMensagemUsuarioException {
        for (Map.Entry<Integer, String> edit : model.getPropEditaveis().entrySet()) {
            Configuracao conf = ConfiguracaoCommonRN.getInstance().buscarPorChave(edit.getKey(), filial.getId());

            if (conf != null) {
                conf.setValor(edit.getValue());
                ConfiguracaoCommonRN.getInstance().alterar(conf, session);
            } else {
                conf = new Configuracao();
                conf.setChave(edit.getKey());
                conf.setValor(edit.getValue());
                conf.setIdFilial(filial.getId());
                ConfiguracaoCommonRN.getInstance().incluir(conf, session);
            }
        }
    }

    /**
     * Follows the same insert-or-update pattern as gravarGlobal, keyed by branch and terminal
     * number. Description, property JSON and key map are overwritten on every save, and each write
     * gets a newly created session.
     */
    public void gravarLocal(String codigoFilial, int pdv, PdvConfLocalModel model) throws UnicoMensagemUsuarioException {
        Filial filial = getFilial(codigoFilial);
        PdvConfLocal pdvConf = PdvConfLocalRN.getInstance().buscarPorFilialPdv(filial.getId(), pdv);
        if (pdvConf == null) {
            pdvConf = new PdvConfLocal();
            pdvConf.setIdFilial(filial.getId());
            pdvConf.setPdv(pdv);
        }
        pdvConf.setDescricao(model.getDescricao());
        pdvConf.setConfiguracao(RestUtil.getJSONObject(model.getPropPdv()).toString());
        pdvConf.setMapaTeclas(model.getMapaTeclas());

        if (pdvConf.getId() == null) {
            PdvConfLocalRN.getInstance().incluir(pdvConf, Sessao.createSessao());
        } else {
            PdvConfLocalRN.getInstance().alterar(pdvConf, Sessao.createSessao());
        }
    }

    /**
     * Stores the look-and-feel string for the branch and creates the record on the first save.
     */
    private void gravarLaf(String codigoFilial, String configuracao) throws UnicoMensagemUsuarioException {
        Filial filial = getFilial(codigoFilial);
        PdvLaf pdvLaf = PdvLafRN.getInstance().buscarPorFilial(filial.getId());
        if (pdvLaf == null) {
            pdvLaf = new PdvLaf();
            pdvLaf.setIdFilial(filial.getId());
        }
        pdvLaf.setConfiguracao(configuracao);
        if (pdvLaf.getId() == null) {
            PdvLafRN.getInstance().incluir(pdvLaf, Sessao.createSessao());
        } else {
            PdvLafRN.getInstance().alterar(pdvLaf, Sessao.createSessao());
        }
    }

    /**
     * Every entry point that takes a branch code resolves it here, so an unknown code raises
     * UnicoMensagemUsuarioException, with the code in the message, instead of returning null.
     */
    private Filial getFilial(String codigoFilial) throws UnicoMensagemUsuarioException {
        Filial filial = FilialRN.getInstance().buscarPorCodigo(codigoFilial);
        if (filial == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + codigoFilial + XorStringDecoderB.decryptWithFixedKey(""));
        }
        return filial;
    }

    /**
     * Only the key set of the defaults is used, and their values are not copied. A key with no
     * stored value is therefore absent from the result instead of holding its default.
     */
    private Map<Integer, String> getPropriedadesUnico(Long idFilial, Map<Integer, String> propriedadesDefault) {
        Map<Integer, String> mapConfiguracao = new HashMap<>(propriedadesDefault.size());

        for (Integer key : propriedadesDefault.keySet()) {

            Configuracao conf = ConfiguracaoCommonRN.getInstance().buscarPorChave(key, idFilial);

            if (conf != null) {
                mapConfiguracao.put(key, conf.getValor());
            }
        }
        return mapConfiguracao;
    }

    /**
     * Reads six header lines, numbered 1 to 6 and appended to a fixed key prefix, each defaulting
     * to an empty string. A newline is added after every line, including the last.
     */
    private StringBuilder getCabecalho(Filial filial) {
        StringBuilder cabecalho = new StringBuilder(256);
        for (int i = 1; i <= 6; i++) {
            String l = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decryptWithFixedKey("") + i, "", filial.getId());
            cabecalho.append(l).append("\n");
        }

        return cabecalho;
    }

    /**
     * Each match of the configured pattern is looked up as a field id in the branch's value map.
     * It is replaced by that value's trimmed text, or by an empty string when the value is absent
     * or null. String.split drops trailing empty strings, so blank final header lines do not
     * appear in the array.
     */
    public String[] getCabecalhoConfigurado(Filial filial) {

        StringBuilder cabecalho = getCabecalho(filial);
        Map<String, Object> mapValores = getMapValores(filial);

        StringBuffer msg = new StringBuffer();
        Pattern discoverPattern = Pattern.compile(XorStringDecoderB.decryptWithFixedKey(""));
        Matcher matcher = discoverPattern.matcher(cabecalho);
        // Substitui cada campo encontrado pelo valor correspondente da filial
        while (matcher.find()) {
            Object replacement = mapValores.get(cabecalho.substring(matcher.start(), matcher.end()));
            matcher.appendReplacement(msg, replacement != null ? replacement.toString().trim() : "");
        }
        matcher.appendTail(msg);
        return msg.toString().split("\n");
    }

    /**
     * Maps each header field id to the matching branch attribute; null values are rendered as
     * empty text by getCabecalhoConfigurado.
     */
    private static Map<String, Object> getMapValores(Filial filial) {
        Map<String, Object> map = new HashMap<>(CampoCabecalho.values().length);
        map.put(CampoCabecalho.BAIRRO.getId(), filial.getBairro());
        map.put(CampoCabecalho.CEP.getId(), filial.getCep());
        map.put(CampoCabecalho.CIDADE.getId(), filial.getCidade());
        map.put(CampoCabecalho.CNPJ.getId(), filial.getCnpj());
        map.put(CampoCabecalho.ENDERECO.getId(), filial.getEndereco());
        map.put(CampoCabecalho.ESTADO.getId(), filial.getEstado());
        map.put(CampoCabecalho.IE.getId(), filial.getInscricaoEstadual());
        map.put(CampoCabecalho.NUMERO.getId(), filial.getNumero());
        map.put(CampoCabecalho.RAZAO_SOCIAL.getId(), filial.getRazaoSocialCompleta());
        map.put(CampoCabecalho.COMPLEMENTO.getId(), filial.getComplemento());
        map.put(CampoCabecalho.FONE.getId(), filial.getTelefone());
        return map;
    }

    /**
     * Only a secondary server reads primary-server parameters from its stored keys; any other
     * server gets null.
     */
    public ParametrosServidorPdv getParametrosServidorPrimario() {

        if (ControleRN.getInstance().isServidorPdvSecundario()) {

            MapConfig config = new MapConfig();
            config.carregar(
                    PdvChave.MODO_REDE,
                    PdvChave.TIPO_SERVIDOR,
                    PdvChave.CONTA_WEB,
                    PdvChave.CHAVE_ACESSO_WEB,
                    PdvChave.IP_SERVIDOR,
                    PdvChave.PORTA_SERVIDOR);

            Boolean modoRede = config.getValor(PdvChave.MODO_REDE);
            Integer tipoServidor = config.getValor(PdvChave.TIPO_SERVIDOR);
            String contaWeb = config.getValor(PdvChave.CONTA_WEB);
            String chaveAcessoWeb = config.getValor(PdvChave.CHAVE_ACESSO_WEB);
            String ipServidor = config.getValor(PdvChave.IP_SERVIDOR);
            Integer portaServidor = config.getValor(PdvChave.PORTA_SERVIDOR);

            ParametrosServidorPdv param = new ParametrosServidorPdv();

            // A true network-mode flag becomes operation mode 1, and false becomes 0.
            param.setModoOperacao(modoRede ? 1 : 0);
            param.setTipoServidor(tipoServidor);
            param.setContaWeb(contaWeb);
            param.setChaveAcessoWeb(chaveAcessoWeb);
            param.setUrl(ipServidor);
            // The port is passed on as text.
            param.setPortaServidor(String.valueOf(portaServidor));

            return param;
        } else {
            return null;
        }
    }
}
