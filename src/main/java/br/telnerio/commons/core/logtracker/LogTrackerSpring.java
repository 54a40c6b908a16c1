/*
 * Implements LogTracker as a thin client that hands nearly every call straight to one
 * ClienteService, adding an identification map for the calls that report about this installation.
 * getIdentificador builds that map lazily, caches it in a field and afterwards only refreshes its
 * branch list. The map holds machine, system-version, database, license-count, branch and
 * installed-license data. comunicarAtivacao and aceitouContrato set a custom identifier in a field
 * and clear the cached map before calling isItOk, so the map built during that call carries the
 * custom object instead of branch and license details. Both methods reset the field afterwards.
 */
package br.telnerio.commons.core.logtracker;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.logtracker.cotacaoonline.CotacaoOnlineDTO;
import br.telnerio.commons.core.logtracker.cotacaoonline.CotacaoOnlineRequest;
import br.telnerio.commons.core.logtracker.cotacaoonline.CotacaoOnlineResponse;
import br.telnerio.commons.core.logtracker.novidade.OportunidadeVendaRequest;
import br.telnerio.commons.core.logtracker.pojo.IdentificadorAceiteContrato;
import br.telnerio.commons.core.logtracker.pojo.IdentificadorAtivacao;
import br.telnerio.commons.core.logtracker.pojo.Info;
import br.telnerio.commons.core.logtracker.pojo.InfoFilial;
import br.telnerio.commons.core.logtracker.pojo.InfoLicenca;
import br.telnerio.commons.core.logtracker.pojo.MillenniumFalconDTO;
import br.telnerio.commons.core.logtracker.retorno.ExternalOAuth2Token;
import br.telnerio.commons.core.logtracker.retorno.RetornoInstalarLicenca;
import br.telnerio.commons.core.logtracker.retorno.RetornoIsItOk;
import br.telnerio.commons.core.logtracker.retorno.RetornoPedidoInstalacao;
import br.telnerio.commons.core.logtracker.retorno.RetornoReinstalacao;
import br.telnerio.commons.core.logtracker.service.ClienteService;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ArtigoWiki;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Novidade;
import br.telnerio.commons.domain.pojo.enuns.TipoSistemaArtigoWiki;
import br.telnerio.commons.domain.pojo.enuns.externaloauth2.ExternalTokenType;
import br.telnerio.commons.domain.regranegocio.EcfCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.LicencaCommonRN;
import br.telnerio.commons.modulo.pdv.blocox.CredenciamentoBlocoX;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioBlocoXRN;
import br.telnerio.commons.tools.recursos.RecursoExternoRetorno;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unico.pojo.Licenca;

import unnamed.XorStringDecoderB;

public class LogTrackerSpring implements LogTracker {

  /**
   * Created once per instance; every remote operation in this class goes through this single
   * service object.
   */
  private final ClienteService clienteService = new ClienteService();
  /**
   * Non-null only while comunicarAtivacao or aceitouContrato is running; getIdentificador checks
   * it to choose between the custom entry and the branch and license details.
   */
  private Object identificadorPersonalizado;
  /**
   * Cached result of getIdentificador; null or empty means the next call rebuilds it from scratch.
   */
  private Map<String, Object> identificador;

  @Override
  public boolean iamhere() {
    return clienteService.iamhere();
  }

  @Override
  public String somethingIsWrong(String code) {
    // Calling getIdentificador here means each call, even with a cached map, re-reads the branch
    // list from FilialCommonRN before the service is contacted.
    return clienteService.somethingIsWrong(getIdentificador(), code);
  }

  @Override
  public RetornoIsItOk isItOk(String chave, String cpf) {
    return clienteService.isItOk(getIdentificador(), chave, cpf);
  }

  @Override
  public String mensagem(String msg) {
    return clienteService.mensagem(getIdentificador(), msg);
  }

  /**
   * The ECF and SAT calls below send no identification map; their arguments pass to the service
   * unchanged.
   */
  @Override
  public String pedidoAutorizacaoEcf(String requestMessage) throws UnicoMensagemUsuarioException {
    return clienteService.pedidoAutorizacaoEcf(requestMessage);
  }

  @Override
  public String versaoPafEcfAutorizada(String requestMessage) {
    return clienteService.versaoPafEcfAutorizada(requestMessage);
  }

  @Override
  public String pedidoAutorizacaoEcfArquivo(String requestMessage) throws UnicoMensagemUsuarioException {
    return clienteService.pedidoAutorizacaoEcfArquivo(requestMessage);
  }

  @Override
  public String enviarAssinaturaACSAT(String cnpj, String tipo, String conteudo) throws UnicoMensagemUsuarioException {
    return clienteService.enviarAssinaturaACSAT(cnpj, tipo, conteudo);
  }

  @Override
  public String gerarAssinaturaACSAT(String cnpj, String tipo) throws UnicoMensagemUsuarioException {
    return clienteService.gerarAssinaturaACSAT(cnpj, tipo);
  }

  /**
   * Sends an activation notice by reusing isItOk with an IdentificadorAtivacao in place of the
   * usual branch and license details.
   */
  @Override
  public RetornoIsItOk comunicarAtivacao(String cpf, String filial, String cnpj, LocalDate dataServidor, Integer diasValidade) throws UnicoMensagemUsuarioException {
    IdentificadorAtivacao identificadorAtivacao = new IdentificadorAtivacao();
    identificadorAtivacao.setDefinicao(XorStringDecoderB.decryptWithFixedKey(""));
    identificadorAtivacao.setRazaoSocial(filial);
    identificadorAtivacao.setCnpj(cnpj);
    identificadorAtivacao.setDataAtivacao(Util.formataDataHora(dataServidor, ""));
    identificadorAtivacao.setDiasValidadeLicenca(diasValidade);
    identificadorPersonalizado = identificadorAtivacao;
    // Clearing the cache forces the getIdentificador call inside isItOk to build a new map that
    // contains the activation object, rather than reuse one built earlier.
    identificador = null;
    RetornoIsItOk r = this.isItOk(cpf, cnpj);
    // Reset before the null check so the field is cleared even when the exception below is thrown;
    // the map already built stays cached in identificador.
    identificadorPersonalizado = null;
    // A null answer from the service is turned into a user-message exception, so callers always
    // receive a non-null result or an exception.
    if (r == null) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }
    return r;
  }

  @Override
  public void aceitouContrato(String cpf, String nome, LocalDateTime dataAceite) {
    IdentificadorAceiteContrato identificadorAceiteContrato = new IdentificadorAceiteContrato();
    identificadorAceiteContrato.setDefinicao(XorStringDecoderB.decryptWithFixedKey(""));
    identificadorAceiteContrato.setUsuario(nome);
    identificadorAceiteContrato.setDataAceite(Util.formataDataHora(dataAceite, XorStringDecoderB.decryptWithFixedKey("")));
    identificadorPersonalizado = identificadorAceiteContrato;
    identificador = null;
    this.isItOk(cpf, null);
    identificadorPersonalizado = null;
  }

  @Override
  public String login(String usuario, String senha, String ambienteReplica) throws UnicoMensagemUsuarioException {
    return clienteService.login(usuario, senha, ambienteReplica);
  }

  @Override
  public RetornoInstalarLicenca instalarLicenca(String cpf, String cnpj, Integer variacaoCPF, String versao, String build, String compilacao) throws UnicoMensagemUsuarioException {
    // The license-install, reinstall and site-user calls all send the identification map, so each
    // may trigger a full rebuild or a branch refresh first.
    return clienteService.instalarLicenca(getIdentificador(), cpf, cnpj, variacaoCPF, versao, build, compilacao);
  }

  @Override
  public RetornoPedidoInstalacao pedidoInstalacao(String cpf, String cnpj) throws UnicoMensagemUsuarioException {
    return clienteService.pedidoInstalacao(getIdentificador(), cpf, cnpj);
  }

  @Override
  public RetornoReinstalacao reinstalar(String cpf, String cnpj, boolean verificarMudancaCnpj, Long versaoEvdemex) throws UnicoMensagemUsuarioException {
    return clienteService.reinstalar(getIdentificador(), cpf, cnpj, verificarMudancaCnpj, versaoEvdemex);
  }

  @Override
  public void gravarUsuarioSite(Long id, boolean situacao, String nome, String usuario,
          String senha, boolean isAdministrador, Long codigoFilial, boolean permissaoBlocoX,
          boolean permissaoMillenniumFalcon, boolean permissaoAberturaMovimento,
          boolean permissaoMillenniumDroid, boolean permissaoCalculadoraAuditaFiscal,
          boolean permissaoEnviarTransmissaoBlocoX, boolean permissaoConsultaBlocoX) throws UnicoMensagemUsuarioException {
    clienteService.gravarUsuarioSite(getIdentificador(), id, situacao, nome, usuario, senha, isAdministrador, codigoFilial, permissaoBlocoX, permissaoMillenniumFalcon, permissaoAberturaMovimento, permissaoMillenniumDroid, permissaoCalculadoraAuditaFiscal, permissaoEnviarTransmissaoBlocoX, permissaoConsultaBlocoX);
  }

  @Override
  public boolean verificarApenasPedidoInstalacao(String cpf) throws UnicoMensagemUsuarioException {
    // Only the CPF is sent here; no identification map is built.
    return clienteService.verificarApenasPedidoInstalacao(cpf);

  }

  @Override
  public void utilizarPacoteLicenca(String identificacaoLicenca, Long codigoFilial, Long codigoUsuario) throws UnicoMensagemUsuarioException {
    clienteService.utilizarPacoteLicenca(identificacaoLicenca, codigoFilial, codigoUsuario);
  }

  @Override
  public RecursoExternoRetorno buscarRecursosExternos() throws UnicoMensagemUsuarioException {
    return clienteService.buscarRecursosExternos();
  }

  public String buscarBuilds(String versao) throws UnicoMensagemUsuarioException {
    return clienteService.buscarBuilds(versao);
  }

  /**
   * Returns the same mutable map instance on each call until identificador is cleared.
   */
  public Map<String, Object> getIdentificador() {
    // Full build path, taken when Util.mapNullOrEmpty reports the cache as missing or empty.
    if (Util.mapNullOrEmpty(identificador)) {
      identificador = new HashMap<>();
      Info info = new Info();
      info.setNomeMaquina(Util.getNomeMaquina());
      info.setIp(Util.getIpLocal());
      info.setEnderecoMAC(Util.getEnderecoMac());
      info.setVersaoSistema(UnicoSistema.getVersao());
      info.setBuildSistema(UnicoSistema.getVersao());
      info.setCompilacaoSistema(UnicoSistema.getVersao());
      // Version data, database host and name, and the license user count come from their
      // singletons at build time and are not refreshed on later calls.
      info.setVersaoEvdemex(EcfCommonRN.getInstance().buscarVersoesPaf());
      info.setEnderecoServidorBaseDados(ConnectionSql.getConfiguraConexao().getHost());
      info.setNomeBaseDados(ConnectionSql.getConfiguraConexao().getBaseDados());
      info.setNumeroUsuariosLicenca(LicencaManager.getInstance().getNumeroUsuariosLicenca());
      info.setIdentificador(GetIdentificadorIsItOk.getIdentificador());
      // The Info object is always stored first; the branch below decides what else the map
      // carries.
      identificador.put(XorStringDecoderB.decryptWithFixedKey(""), info);
      // With a custom identifier set, no branch list or license details are collected for this
      // map.
      if (identificadorPersonalizado != null) {
        identificador.put(XorStringDecoderB.decryptWithFixedKey(""), identificadorPersonalizado);
      } else {
        info.setFiliais(getListaFiliais());
        Licenca l = LicencaCommonRN.getInstance().buscarLicencaPrincipal();
        // Installed licenses are listed only when a main license exists and it is not a
        // demonstration-CNPJ license; otherwise Info carries no license list.
        if (l != null && !LicencaCommonRN.getInstance().isLicencaComCNPJDemonstracao(l)) {
          List<Licenca> licencasInstaladas = l.getLicencasInstaladas();
          List<InfoLicenca> licencas = new ArrayList<>();
          // One InfoLicenca per installed license of the main license, copied field by field in
          // list order.
          for (Licenca i : licencasInstaladas) {
            InfoLicenca licenca = new InfoLicenca();
            licenca.setRazaoSocial(i.getRazaSocial());
            licenca.setCnpj(i.getCnpj());
            licenca.setChaveInstalacao(i.getChaveInstalacao());
            licenca.setLicenca(i.getChaveAtivacao());
            licenca.setAtivacao(i.getDataAtivacao());
            licenca.setVersaoAtual(i.getVersaoAtual());
            licenca.setBuildAtual(i.getBuildAtual());
            licenca.setVencimento(i.getDataValidade());
            licenca.setVariacaoCPF(i.getVariacaoCPF());
            licenca.setIdentificadorLicenca(i.getIdentificadorLicenca());
            licencas.add(licenca);
          }
          info.setLicencas(licencas);
        }
      }
    } else if (identificador.containsKey(XorStringDecoderB.decryptWithFixedKey(""))) {
      Info info = (Info) identificador.get(XorStringDecoderB.decryptWithFixedKey(""));
      info.setFiliais(getListaFiliais());
    }
    return identificador;
  }

  /**
   * Builds a fresh list on every call, one InfoFilial per branch returned by
   * FilialCommonRN.buscarLista, in that order.
   */
  private List<InfoFilial> getListaFiliais() {
    List<InfoFilial> lista = new ArrayList<>();
    for (Filial f : FilialCommonRN.getInstance().buscarLista()) {
      InfoFilial filial = new InfoFilial();
      filial.setRazaoSocial(f.getRazaoSocialCompleta());
      filial.setNome(f.getNome());
      filial.setCnpj(f.getCnpj());
      filial.setBairro(f.getBairro());
      filial.setCidade(f.getCidade());
      filial.setEstado(f.getEstado());
      filial.setEndereco(f.getEndereco());
      filial.setNumero(f.getNumero());
      filial.setComplemento(f.getComplemento());
      filial.setCep(f.getCep());
      filial.setEmail(f.getEmail());
      filial.setTelefone(f.getTelefone());
      filial.setInscricaoEstadual(f.getInscricaoEstadual());
      filial.setInscricaoMunicipal(f.getInscricaoMunicipal());
      filial.setReponsavel(f.getResponsavel());
      filial.setSite(f.getSite());
      filial.setCnae(f.getCnae());
      filial.setVariacaoCPF(f.getVariacaoCPF());
      // The fiscal-framework description is set only when the branch has one; otherwise it stays
      // unset.
      if (f.getTipoEnquadramento() != null) {
        filial.setEnquadramentoFiscal(f.getTipoEnquadramento().getDescricao());
      }
      // Days without BlocoX transmission are computed only for branches that CredenciamentoBlocoX
      // accepts as BlocoX-eligible; others leave the field unset.
      if (CredenciamentoBlocoX.isFilialAptaBlocoX(f, true)) {
        filial.setDiasSemTransmitirBlocoX(EnvioBlocoXRN.getInstance().getQuantidadeDiasSemTransmitir(f.getId()));
      }
      lista.add(filial);
    }
    return lista;
  }

  @Override
  public List<ArtigoWiki> buscarArtigosWiki(TipoSistemaArtigoWiki tipo) {
    return clienteService.buscarArtigosWiki(tipo);
  }

  @Override
  public void limparCacheArtigosWiki() {
    clienteService.limparCacheArtigosWiki();
  }

  @Override
  public void gravarHistoricoArtigoWiki(ArtigoWiki artigo) {
    clienteService.gravarHistoricoArtigoWiki(artigo);
  }

  @Override
  public List<MillenniumFalconDTO> buscaMillenniumFalcon(String cpf) {
    return clienteService.buscarMillenniumFalcon(cpf);
  }

  @Override
  public void enviaRetornoMillenniumFalcon(String cpf, List<MillenniumFalconDTO> retornoLeiturasMillenniumFalcons) {
    clienteService.enviaRetornoMillenniumFalcon(cpf, retornoLeiturasMillenniumFalcons);
  }

  @Override
  public List<Novidade> buscarNovidades(String cpf) {
    return clienteService.buscarNovidades(cpf);
  }

  @Override
  public String processaOportunidadeVenda(OportunidadeVendaRequest oportunidadeVendaRequest) {
    return clienteService.processaOportunidadeVenda(oportunidadeVendaRequest);
  }

  @Override
  public CotacaoOnlineResponse publicarCotacao(CotacaoOnlineDTO cotacaoOnlineDTO) {
    return clienteService.publicarCotacao(cotacaoOnlineDTO);
  }

  @Override
  public CotacaoOnlineResponse buscarTomadaPreco(CotacaoOnlineRequest cotacaoOnlineRequest) {
    return clienteService.buscarTomadaPreco(cotacaoOnlineRequest);
  }

  @Override
  public CotacaoOnlineResponse cancelarCotacao(CotacaoOnlineRequest cotacaoOnlineRequest) {
    return clienteService.cancelarCotacao(cotacaoOnlineRequest);
  }

  @Override
  public CotacaoOnlineResponse atualizaAprovacaoCotacaoOnline(CotacaoOnlineDTO cotacaoOnlineDTO) {
    return clienteService.atualizaAprovacaoCotacaoOnline(cotacaoOnlineDTO);
  }

  @Override
  public String getLoginUrlOAuthExternalToken(UUID token, ExternalTokenType externalTokenType, String url) {
    return clienteService.getLoginUrlExternalOAuth2Token(token, externalTokenType, url);
  }

  @Override
  public ExternalOAuth2Token getExternalAccessToken(UUID uuid) {
    return clienteService.getExternalOAuth2AccessToken(uuid);
  }

  @Override
  public ExternalOAuth2Token refreshExternalOAuth2AccessToken(UUID uuidToken, String refreshToken) {
    return clienteService.refreshExternalOAuth2AccessToken(uuidToken, refreshToken);
  }

  @Override
  public Map<String, String> getUrlParamsOAuth2AccessToken(UUID uuid) {
    // The second argument to the service is always null from this entry point; only the UUID comes
    // from the caller.
    return clienteService.getUrlParamsOAuth2AccessToken(uuid, null);
  }

}
