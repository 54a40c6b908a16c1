/*
 * Collects the client-side configuration for a logged-in user: per-branch system properties from
 * PropriedadeRN, licensed features from FuncionalidadeManager and ModuloManager, the user's
 * PreferenciaUsuario record, PDV settings from PdvConfGlobalRN and the access rights of the user's
 * profile. The data comes out in two shapes: a list of PropriedadeREST entries, or a HashMap of
 * values under keys returned by XorStringDecoderB.decode. Each public method takes its session and
 * branch from Contexto, loads property values where needed before the first lookup, reads the
 * values in a fixed order, and for the user-based methods ends by adding permission entries
 * through the private getPermissoes overloads. Those overloads check four program ids and call
 * getPermissaoAcaoIncluir for the action-level check. On UnicoMensagemUsuarioException the list
 * method returns what it has gathered so far and the map methods return null.
 */
package br.telnerio.commons.modulo.r2d2rest.controller;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Propriedade;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Permissao;
import br.telnerio.commons.domain.pojo.PermissaoAcao;
import br.telnerio.commons.domain.pojo.PreferenciaUsuario;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.ApresentacaoSaldoEstoque;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoClienteAtrasoVendas;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissaoAcao;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoConfiguracaoEstoqueNegativo;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PreferenciaUsuarioRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.OrigemPropriedade;
import br.telnerio.commons.modulo.r2d2rest.pojo.PropriedadeREST;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import evdemex.pdvconf.ModoIdentificacaoGarcomGourmet;

import unnamed.XorStringDecoderB;

/**
 * Holds no fields of its own; every call reads its values again from the singletons and from
 * Contexto, so results reflect the session current at the time of the call.
 */
public class PreferenciaController {

    
    /**
     * Builds the list in a fixed order: feature entries, branch properties, user preference
     * entries with ids 1, 8, 3 and 9, the PDV options entry for property 35, more branch
     * properties, then the profile's permission entries. The list order is the output order, so
     * inserting a line changes where that entry appears. Entries whose tipo is null are removed at
     * the end. Only UnicoMensagemUsuarioException is caught; any other exception, such as a
     * NullPointerException or ClassCastException from the steps below, reaches the caller.
     */
    public List<PropriedadeREST> getPropriedadesMap(Usuario usuarioLogado) {
        List<PropriedadeREST> propriedades = new ArrayList<>();
        try {
            // The branch for every property lookup in this method is the one held by the current
            // session, not a branch stored on usuarioLogado.
            Sessao sessao = Contexto.getInstance().getSessao();
            Filial filialTrabalhoUsuario = Contexto.getInstance().getSessao().getFilial();
            // Outside web mode the property values are loaded into the session before any lookup
            // below. The load must come first because the getPropriedade calls that follow read
            // from it. In web mode nothing is loaded here.
            if (!UnicoSistema.isWeb()) {
                PropriedadeRN.getInstance().carregaValores(sessao);
            }
            // When GESTAO_CUSTO_PRECO is active, the PRECO_POR_FILIAL entry carries the branch's
            // boolean property 829. For example, active feature plus 829 true gives an entry with
            // true. Otherwise the entry is built from the feature name alone.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
                boolean gestaoCustoItemFilialAtiva = PropriedadeRN.getInstance().getPropriedadeBoolean(
                        filialTrabalhoUsuario, 829);
                propriedades.add(new PropriedadeREST(Funcionalidade.PRECO_POR_FILIAL.getInterfaceFuncionalidade().getFuncionalidade(),
                        gestaoCustoItemFilialAtiva));
            } else {
                propriedades.add(new PropriedadeREST(Funcionalidade.PRECO_POR_FILIAL.getInterfaceFuncionalidade().getFuncionalidade()));
            }
            // These feature entries are built from the feature name only, with the same
            // constructor as the inactive PRECO_POR_FILIAL case above.
            propriedades.add(new PropriedadeREST(Funcionalidade.PAUTA_PRECO_ITEM.getInterfaceFuncionalidade().getFuncionalidade()));
            propriedades.add(new PropriedadeREST(Funcionalidade.PROMOCAO_POR_DIAS_SEMANA.getInterfaceFuncionalidade().getFuncionalidade()));
            propriedades.add(new PropriedadeREST(Funcionalidade.FINANCEIRO_DETALHADO_PEDIDO.getInterfaceFuncionalidade().getFuncionalidade()));
            propriedades.add(new PropriedadeREST(Funcionalidade.FAMILIA_PRODUTO.getInterfaceFuncionalidade().getFuncionalidade()));
            propriedades.add(new PropriedadeREST(Funcionalidade.PRODUTO_EMPRESA.getInterfaceFuncionalidade().getFuncionalidade()));
            propriedades.add(new PropriedadeREST(Funcionalidade.PAUTA_PRECO_CADASTRO.getInterfaceFuncionalidade().getFuncionalidade()));
            propriedades.add(new PropriedadeREST(Funcionalidade.LOCAL_ESTOQUE.getInterfaceFuncionalidade().getFuncionalidade()));
            // Each branch property is fetched by numeric id through getPropriedadeMobile and
            // wrapped together with the branch. The ids appear in the list in exactly this order,
            // and any of them that ends up with a null tipo is dropped by the filter after the
            // permissions are added.
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 37), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 401), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 1006), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 500), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 149), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 260),filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 315), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 570), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 571), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 572), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 205), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 171), filialTrabalhoUsuario));

            //Preferencia
            PreferenciaUsuario preferenciaUsuario = PreferenciaUsuarioRN.getInstance().buscarPorIdUsuario(sessao, usuarioLogado.getId());
            // User-level entries are tagged OrigemPropriedade.USUARIO with fixed ids (1, 8, 3) and
            // take their boolean from the record loaded just above. If preferenciaUsuario were
            // null, these getter calls would throw NullPointerException, which the catch below
            // does not handle.
            propriedades.add(new PropriedadeREST(OrigemPropriedade.USUARIO, 1L, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), preferenciaUsuario.isPermiteAlterarPreco()));
            propriedades.add(new PropriedadeREST(OrigemPropriedade.USUARIO, 8L, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), preferenciaUsuario.isIncluirClienteMobile()));
            propriedades.add(new PropriedadeREST(OrigemPropriedade.USUARIO, 3L, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), preferenciaUsuario.isPermiteDarBrindes()));
            // Properties 194 and 398 sit between the user entries, so in the list they come after
            // id 3 and before id 9.
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 194), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 398), filialTrabalhoUsuario));
            // Id 9 is true for every ApresentacaoSaldoEstoque other than NAO_APRESENTA. A null
            // value also gives true, because NAO_APRESENTA.equals(null) is false and is then
            // negated.
            propriedades.add(new PropriedadeREST(OrigemPropriedade.USUARIO,
                    9L, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), !ApresentacaoSaldoEstoque.NAO_APRESENTA.equals(preferenciaUsuario.getApresentacaoSaldoEstoque())));
            PropriedadeREST propriedadeOpcoesPDV;
            // In web mode the property 35 entry is assembled field by field instead of through the
            // constructor, so that its valor can be taken from the property's default-value array
            // at the position given by the stored enum value.
            if (UnicoSistema.isWeb()) {
                PropriedadeRN propriedadeRN = PropriedadeRN.getInstance();
                Propriedade propriedade = propriedadeRN.getPropriedadeMobile(filialTrabalhoUsuario, 35);
                // In web mode this result is later cast to String, so the code relies on
                // getPropriedadeEnum returning a String for property 35. Any other type raises a
                // ClassCastException, which is not caught.
                Object valorEnum = propriedadeRN.getPropriedadeEnum(filialTrabalhoUsuario, propriedade.getId());
                propriedadeOpcoesPDV = new PropriedadeREST();
                propriedadeOpcoesPDV.setId(propriedade.getId());
                propriedadeOpcoesPDV.setOrigem(OrigemPropriedade.PREFERENCIA);
                propriedadeOpcoesPDV.setNome(propriedade.getNome());
                // A property without a type gets an empty tipo rather than null. The entry
                // therefore passes the null-tipo filter and stays in the list.
                propriedadeOpcoesPDV.setTipo(propriedade.getTipo() != null ? propriedade.getTipo().getSimpleName() : "");
                // The ativa flag comes from the boolean reading of the same property id,
                // separately from the enum reading used for valor.
                propriedadeOpcoesPDV.setAtiva(propriedadeRN.getPropriedadeBoolean(filialTrabalhoUsuario, propriedade.getId()));
                // valor is set only when the enum text is non-empty. The text is parsed as an
                // index into the String[] default values; for example "2" selects
                // listaValoresDefault[2]. Non-numeric text throws NumberFormatException and an
                // index outside the array throws ArrayIndexOutOfBoundsException, and neither is
                // caught.
                if (!((String) valorEnum).isEmpty()) {
                    String[] listaValoresDefault = (String[]) propriedade.getValorDefault();
                    propriedadeOpcoesPDV.setValor(listaValoresDefault[Integer.parseInt(valorEnum.equals("") ? "" : (String) valorEnum)]);
                }
            } else {
                // Outside web mode property 35 goes through the same constructor as every other
                // branch property.
                propriedadeOpcoesPDV = new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 35), filialTrabalhoUsuario);
            }
            // The entry is added after the id 9 user entry whatever branch built it, so its
            // position in the list is the same in both modes.
            propriedades.add(propriedadeOpcoesPDV);
            // The rest of the branch properties follow in this order, up to property 954, and then
            // the permission entries.
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 610), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 880), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 629), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 690), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 90), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 706), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 707), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 714), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 817), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 584), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 716), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 800), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 720), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 722), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 262), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 778), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 659), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 810), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 811), filialTrabalhoUsuario));
            propriedades.add(new PropriedadeREST(PropriedadeRN.getInstance().getPropriedadeMobile(filialTrabalhoUsuario, 954), filialTrabalhoUsuario));

            // Permissões
            propriedades.addAll(getPermissoes(usuarioLogado.getIdPerfil()));
            // Runs only when no exception occurred. It replaces the list with a new filtered list:
            // nulls are removed, and entries whose tipo is null are removed, including those built
            // with the feature-only constructor if it leaves tipo unset.
            propriedades = propriedades.stream().filter(Objects::nonNull).filter(p -> p.getTipo() != null).collect(Collectors.toList());
        } catch (UnicoMensagemUsuarioException umue) {
            return propriedades;
        }
        return propriedades;
    }

    /**
     * Turns the profile's permissions into PERFIL-tagged entries. Programs 103, 111, 126 and 146
     * map to ids 6, 4, 5 and 7, and every other program is skipped. The lookup result is cast to
     * ArrayList, so a different List implementation raises ClassCastException. If two Permissao
     * records share a program, two entries with the same id are appended.
     */
    private List<PropriedadeREST> getPermissoes(Long idPerfil) {
        ArrayList<Permissao> listaPermissoes = (ArrayList<Permissao>) PermissaoRN.getInstance().buscarListaPorIdPerfil(idPerfil);
        List<PropriedadeREST> permissoes = new ArrayList<PropriedadeREST>();
        for (Permissao permissao : listaPermissoes) {
            switch (permissao.getPrograma()) {
                case 103: {
                    boolean permissaoLiberada = false;
                    // The && stops early, so action permissions are fetched only when the program
                    // itself is ACESSO_LIBERADO. For example, program 111 liberated but with its
                    // action check false still produces id 4 with false.
                    if (TipoPermissao.ACESSO_LIBERADO.equals(permissao.getPermissao()) && getPermissaoAcaoIncluir(idPerfil, 103)) {
                        permissaoLiberada = true;
                    }
                    // An entry is added for a matching program whether or not access is granted.
                    // The client therefore receives an explicit false instead of a missing entry.
                    permissoes.add(new PropriedadeREST(OrigemPropriedade.PERFIL, 6L, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), permissaoLiberada));
                }
                break;
                case 111: {
                    boolean permissaoLiberada = false;
                    if (TipoPermissao.ACESSO_LIBERADO.equals(permissao.getPermissao()) && getPermissaoAcaoIncluir(idPerfil, 111)) {
                        permissaoLiberada = true;
                    }
                    // Same rule as program 103, with entry id 4 for program 111.
                    permissoes.add(new PropriedadeREST(OrigemPropriedade.PERFIL, 4L, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), permissaoLiberada));
                }
                break;
                case 126: {
                    boolean permissaoLiberada = false;
                    if (TipoPermissao.ACESSO_LIBERADO.equals(permissao.getPermissao()) && getPermissaoAcaoIncluir(idPerfil, 126)) {
                        permissaoLiberada = true;
                    }
                    // Same rule, with entry id 5 for program 126.
                    permissoes.add(new PropriedadeREST(OrigemPropriedade.PERFIL, 5L, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), permissaoLiberada));
                }
                break;
                case 146: {
                    boolean permissaoLiberada = false;
                    if (TipoPermissao.ACESSO_LIBERADO.equals(permissao.getPermissao()) && getPermissaoAcaoIncluir(idPerfil, 146)) {
                        permissaoLiberada = true;
                    }
                    // Same rule, with entry id 7 for program 146.
                    permissoes.add(new PropriedadeREST(OrigemPropriedade.PERFIL, 7L, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), permissaoLiberada));
                }
                break;
            }
        }
        return permissoes;
    }

    /**
     * Returns a HashMap of feature flags, branch property values, user preferences and profile
     * permissions, each stored under a key from XorStringDecoderB.decode. Values are Booleans,
     * Integers, enum objects or Strings, depending on the lookup. As with any HashMap, a put under
     * a key already present replaces the earlier value, so the order of puts decides the final
     * value for a repeated key. Returns null when UnicoMensagemUsuarioException occurs.
     */
    public HashMap<String, Object> getPreferenciaMap(Usuario usuarioLogado) {
        try {
            Sessao sessao = Contexto.getInstance().getSessao();
            Filial filialTrabalhoUsuario = Contexto.getInstance().getSessao().getFilial();
            HashMap<String, Object> aPref = new HashMap<>();

            // Same loading rule as getPropriedadesMap: values are loaded for the session only
            // outside web mode, and before the first lookup.
            if (!UnicoSistema.isWeb()) {
                PropriedadeRN.getInstance().carregaValores(sessao);
            }
            boolean preco = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);
            boolean gestaoItem = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 829);
            // True when PRECO_POR_FILIAL is active and GESTAO_CUSTO_PRECO is not, or when
            // GESTAO_CUSTO_PRECO is active and property 829 is true. For example, preco=true and
            // gestaoItem=false gives false whatever PRECO_POR_FILIAL says. Property 829 is read
            // even when preco is false.
            boolean permitePrecoPorFilial = (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL) && !preco) || (preco && gestaoItem);
            aPref.put(XorStringDecoderB.decode(""), permitePrecoPorFilial);

            boolean localEstoque = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE);
            aPref.put(XorStringDecoderB.decode(""), localEstoque);

            boolean produtoEmpresa = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA);
            aPref.put(XorStringDecoderB.decode(""), produtoEmpresa);

            // The integer property 480 is reduced to a boolean, so 0 or any negative value gives
            // false and 1 or more gives true.
            boolean permiteControleVendaPorLote = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 480) > 0;
            aPref.put(XorStringDecoderB.decode(""), permiteControleVendaPorLote);

            // preferencia: promocoes
            boolean pautaPrecos = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM);
            aPref.put(XorStringDecoderB.decode(""), pautaPrecos);
            boolean promocaoporDiaSemana = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_POR_DIAS_SEMANA);
            aPref.put(XorStringDecoderB.decode(""), promocaoporDiaSemana);
            boolean pautaCadastro = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO);
            aPref.put(XorStringDecoderB.decode(""), pautaCadastro);
            boolean atacarejo = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO);
            aPref.put(XorStringDecoderB.decode(""), atacarejo);

            boolean parametroVendasCalcularImposto = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO);
            aPref.put(XorStringDecoderB.decode(""), parametroVendasCalcularImposto);
            boolean permiteSelecionarServico = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 372);
            aPref.put(XorStringDecoderB.decode(""), permiteSelecionarServico);

            // The only module-level check in this method; it uses ModuloManager rather than
            // FuncionalidadeManager.
            boolean expedicao = ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO);
            aPref.put(XorStringDecoderB.decode(""), expedicao);
            boolean lote = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOTE);
            aPref.put(XorStringDecoderB.decode(""), lote);
            boolean importacaoCSV = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 329);
            // Stored inverted: property 329 true puts false, and false puts true.
            aPref.put(XorStringDecoderB.decode(""), !importacaoCSV);
            boolean preencheItemIpiNulo = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 37);
            aPref.put(XorStringDecoderB.decode(""), preencheItemIpiNulo);
            // Always false; no lookup feeds this value.
            boolean usaKitImpl = false;
            aPref.put(XorStringDecoderB.decode(""), usaKitImpl);

            boolean permitidoZerarEstoque = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 401);
            aPref.put(XorStringDecoderB.decode(""), permitidoZerarEstoque);
            boolean valorPropriedade799 = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 799);
            aPref.put(XorStringDecoderB.decode(""), valorPropriedade799);
            // The enum result is cast and stored as the enum object itself, not as text. A value
            // of another type raises ClassCastException, which is not caught.
            TipoConfiguracaoEstoqueNegativo tipoEstoqueNegativo = (TipoConfiguracaoEstoqueNegativo) PropriedadeRN.getInstance().getPropriedadeEnum(filialTrabalhoUsuario, 1006);
            aPref.put(XorStringDecoderB.decode(""), tipoEstoqueNegativo);
            // pegando as preferencias
            PreferenciaUsuario preferenciaUsuario = PreferenciaUsuarioRN.getInstance().buscarPorIdUsuario(sessao, usuarioLogado.getId());
            // Five boolean flags are copied from the user's preference record. A null record would
            // throw NullPointerException here, which is not caught.
            aPref.put(XorStringDecoderB.decode(""), preferenciaUsuario.isIncluirClienteMobile());
            aPref.put(XorStringDecoderB.decode(""), preferenciaUsuario.isAlterarClienteMobile());
            aPref.put(XorStringDecoderB.decode(""), preferenciaUsuario.isPermiteAlterarConfigMobile());
            aPref.put(XorStringDecoderB.decode(""), preferenciaUsuario.isPermiteAlterarPreco());
            aPref.put(XorStringDecoderB.decode(""), preferenciaUsuario.isPermiteDarBrindes());

            // Same rule as entry id 9 in getPropriedadesMap: anything but NAO_APRESENTA, including
            // null, gives true.
            boolean apresentaSaldoEstoque = !ApresentacaoSaldoEstoque.NAO_APRESENTA.equals(preferenciaUsuario.getApresentacaoSaldoEstoque());
            aPref.put(XorStringDecoderB.decode(""), apresentaSaldoEstoque);

            // Preferencias globais
            int permiteIdentificarUltimoItem = PropriedadeRN.getInstance().getPropriedadeInt(filialTrabalhoUsuario, 500);
            aPref.put(XorStringDecoderB.decode(""), permiteIdentificarUltimoItem);

            boolean identificaCoordenadasGPS = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 149);
            aPref.put(XorStringDecoderB.decode(""), identificaCoordenadasGPS);

            boolean preencheItemUltimoVendido = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 260);
            aPref.put(XorStringDecoderB.decode(""), preencheItemUltimoVendido);

            // Reads from Contexto.getInstance().getFilial() rather than the session's branch held
            // in filialTrabalhoUsuario. The lookups for 90, 817 and 205 below do the same.
            int tipoVendas = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 315);
            aPref.put(XorStringDecoderB.decode(""), tipoVendas);

            boolean tabelaPrecoFilial = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 570);
            aPref.put(XorStringDecoderB.decode(""), tabelaPrecoFilial);

            // Read through sessao.getFilial(), the same call chain that produced
            // filialTrabalhoUsuario. Properties 571, 572, 629 and 690 use this form.
            boolean condicaoPagamentoDAV = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 571);
            aPref.put(XorStringDecoderB.decode(""), condicaoPagamentoDAV);

            boolean representanteDAV = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 572);
            aPref.put(XorStringDecoderB.decode(""), representanteDAV);

            boolean financeiroDetalhado = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_DETALHADO_PEDIDO);
            aPref.put(XorStringDecoderB.decode(""), financeiroDetalhado);

            boolean tabelaPrecoFilialPedido = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 194);
            aPref.put(XorStringDecoderB.decode(""), tabelaPrecoFilialPedido);

            boolean condicaoPagamentoPedido = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 398);
            aPref.put(XorStringDecoderB.decode(""), condicaoPagamentoPedido);

            // The int lookup is boxed to Integer before the put; the stored value is the same as
            // with an int.
            Integer tipoPDV = PropriedadeRN.getInstance().getPropriedadeInt(filialTrabalhoUsuario, 35);
            aPref.put(XorStringDecoderB.decode(""), tipoPDV);

            boolean vendaHabilitadaSemEstoque = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 610);
            aPref.put(XorStringDecoderB.decode(""), vendaHabilitadaSemEstoque);
            // Properties 880 and 629 are stored as raw ints, like 500 and 315 above.
            int valorPropriedade880 = PropriedadeRN.getInstance().getPropriedadeInt(filialTrabalhoUsuario, 880);
            aPref.put(XorStringDecoderB.decode(""), valorPropriedade880);
            int valorPropriedade629 = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 629);
            aPref.put(XorStringDecoderB.decode(""), valorPropriedade629);
            boolean preencherAutomaticoSomenteComEstoque = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 690);
            aPref.put(XorStringDecoderB.decode(""), preencherAutomaticoSomenteComEstoque);

            boolean itensEditaveisPedido = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 90);
            aPref.put(XorStringDecoderB.decode(""), itensEditaveisPedido);
            boolean familiaProduto = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO);
            aPref.put(XorStringDecoderB.decode(""), familiaProduto);
            boolean permiteVendaPorUnidadeNaoBasica = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 706);
            aPref.put(XorStringDecoderB.decode(""), permiteVendaPorUnidadeNaoBasica);
            boolean propriedadeLinkComposicaoCompraVenderAtiva = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 954);
            aPref.put(XorStringDecoderB.decode(""), propriedadeLinkComposicaoCompraVenderAtiva);
            boolean propriedadeMonitorPreferenciaUsuarioLiberado = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 707);
            aPref.put(XorStringDecoderB.decode(""), propriedadeMonitorPreferenciaUsuarioLiberado);
            boolean valorPropriedade714 = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 714);
            aPref.put(XorStringDecoderB.decode(""), valorPropriedade714);
            //Parâmetros - Clientes
            ComportamentoClienteAtrasoVendas comportamentoClienteAtrasoVendas = (ComportamentoClienteAtrasoVendas) PropriedadeRN.getInstance().getPropriedadeEnum(Contexto.getInstance().getFilial(), 817);
            // Blocking applies to every behaviour other than PERMITIR. A null enum counts as
            // blocking, because PERMITIR.equals(null) is false.
            boolean bloquearClienteAtraso = !ComportamentoClienteAtrasoVendas.PERMITIR.equals(comportamentoClienteAtrasoVendas);
            // The behaviour is stored as its toString text, unlike getPreferenciaPDVMobileMap,
            // which stores the enum object. A null value would throw NullPointerException at this
            // call.
            aPref.put(XorStringDecoderB.decode(""), comportamentoClienteAtrasoVendas.toString());
            aPref.put(XorStringDecoderB.decode(""), bloquearClienteAtraso);
            boolean considerarLimiteTotas = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 584);
            aPref.put(XorStringDecoderB.decode(""), considerarLimiteTotas);
            boolean ignorarMensagensIntegracao = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 716);
            aPref.put(XorStringDecoderB.decode(""), ignorarMensagensIntegracao);
            boolean preencheRepresentantenoPedido = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 800);
            aPref.put(XorStringDecoderB.decode(""), preencheRepresentantenoPedido);
            // Property 720 goes straight into the map as an int, with no local variable.
            aPref.put(XorStringDecoderB.decode(""), PropriedadeRN.getInstance().getPropriedadeInt(filialTrabalhoUsuario, 720));
            boolean agruparPorItem = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 778);
            aPref.put(XorStringDecoderB.decode(""), agruparPorItem);
            boolean preferenciaCFOPDefaultAuto = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 722);
            aPref.put(XorStringDecoderB.decode(""), preferenciaCFOPDefaultAuto);
            boolean isAbaRelatorioImpressao = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 262);
            aPref.put(XorStringDecoderB.decode(""), isAbaRelatorioImpressao);
            boolean permiteIncluirItemsForaPlanilha = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 659);
            aPref.put(XorStringDecoderB.decode(""), permiteIncluirItemsForaPlanilha);
            boolean permiteExigirdataentregaItens = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 810);
            aPref.put(XorStringDecoderB.decode(""), permiteExigirdataentregaItens);
            boolean permiteItensPromocionaisManualmente = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 811);
            aPref.put(XorStringDecoderB.decode(""), permiteItensPromocionaisManualmente);
            boolean infoCompraUltima = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 205);
            aPref.put(XorStringDecoderB.decode(""), infoCompraUltima);
            boolean subtotalPedidoAnterior = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 171);
            aPref.put(XorStringDecoderB.decode(""), subtotalPedidoAnterior);

            boolean permiteTipoDocumentoFinanceiro = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TIPO_DOCUMENTO_FINANCEIRO_DAV);
            aPref.put(XorStringDecoderB.decode(""), permiteTipoDocumentoFinanceiro);
            // True when either CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO or LIMITE_CREDITO_FORMA_PGMTO
            // is active.
            boolean permiteModoKDS = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO);
            aPref.put(XorStringDecoderB.decode(""), permiteModoKDS);
            // The permission flags are written into this same map, which is then returned.
            // Permission puts come last, so they replace any earlier value stored under the same
            // key.
            return getPermissoes(aPref, usuarioLogado.getIdPerfil());
        } catch (UnicoMensagemUsuarioException umue) {
            // Callers get null, not a partly filled map, when any lookup above raises
            // UnicoMensagemUsuarioException.
            return null;
        }
    }

    /**
     * Writes one boolean per matching permission into the given map and returns that same map
     * object, not a copy. It uses the same four program ids as the list overload. When two records
     * share a program, the later one in the list replaces the earlier value. Programs not in the
     * switch leave the map untouched.
     */
    private HashMap<String, Object> getPermissoes(HashMap<String, Object> aPref, Long idPerfil) {
        ArrayList<Permissao> listaPermissoes = (ArrayList<Permissao>) PermissaoRN.getInstance().buscarListaPorIdPerfil(idPerfil);
        for (Permissao permissao : listaPermissoes) {
            switch (permissao.getPrograma()) {
                case 103: {
                    boolean permissaoLiberada = false;
                    // The action check runs only for ACESSO_LIBERADO programs, as with the && in
                    // the list overload. Any other permission type keeps false.
                    if (TipoPermissao.ACESSO_LIBERADO.equals(permissao.getPermissao())) {
                        permissaoLiberada = getPermissaoAcaoIncluir(idPerfil, 103);
                    }
                    // For program 103 the flag is put whether it ended up true or false.
                    aPref.put(XorStringDecoderB.decode(""), permissaoLiberada);
                }
                break;
                case 111: {
                    boolean permissaoLiberada = false;
                    if (TipoPermissao.ACESSO_LIBERADO.equals(permissao.getPermissao())) {
                        permissaoLiberada = getPermissaoAcaoIncluir(idPerfil, 111);
                    }
                    // Same rule as program 103, for program 111.
                    aPref.put(XorStringDecoderB.decode(""), permissaoLiberada);
                }
                break;
                case 126: {
                    boolean permissaoLiberada = false;
                    if (TipoPermissao.ACESSO_LIBERADO.equals(permissao.getPermissao())) {
                        permissaoLiberada = getPermissaoAcaoIncluir(idPerfil, 126);
                    }
                    // Same rule, for program 126.
                    aPref.put(XorStringDecoderB.decode(""), permissaoLiberada);
                }
                break;
                case 146: {
                    boolean permissaoLiberada = false;
                    if (TipoPermissao.ACESSO_LIBERADO.equals(permissao.getPermissao())) {
                        permissaoLiberada = getPermissaoAcaoIncluir(idPerfil, 146);
                    }
                    // Same rule, for program 146.
                    aPref.put(XorStringDecoderB.decode(""), permissaoLiberada);
                }
                break;
            }
        }
        return aPref;
    }

    /**
     * Loads the action permissions for the profile and program in the current session and looks
     * for the first action whose id equals, ignoring case, the literal tested below. That action
     * alone decides the result: true only when its permission is
     * TipoPermissaoAcao.ACESSO_LIBERADO, and later matches are never checked. With no match, or an
     * empty list, the result is false. A null idAcao never matches, since equalsIgnoreCase(null)
     * is false.
     */
    private boolean getPermissaoAcaoIncluir(Long idPerfil, int idPrograma) {
        // The result is cast to ArrayList, so any other List implementation throws
        // ClassCastException.
        ArrayList<PermissaoAcao> permissoes = (ArrayList<PermissaoAcao>) PermissaoAcaoRN.getInstance().buscarListaPermissaoAcaoPorIdPerfilIdPrograma(Contexto.getInstance().getSessao(), idPerfil, idPrograma);
        for (PermissaoAcao permissao : permissoes) {
            if ("".equalsIgnoreCase(permissao.getIdAcao())) {
                return TipoPermissaoAcao.ACESSO_LIBERADO.equals(permissao.getPermissao());
            }
        }
        return false;

    }

    /**
     * Builds the PDV preference map for an explicit Sessao instead of the one in Contexto, and
     * involves no user or profile permissions. Licences and property values are always loaded
     * first, with no web-mode check, so every later lookup reads freshly loaded data. Values come
     * from PdvConfGlobalRN string lookups, stored either raw or as equality booleans, and from
     * branch properties. Returns null on UnicoMensagemUsuarioException.
     */
    public HashMap<String, Object> getPreferenciaEvlarixMap(Sessao sessao, int token) {
        try {
            HashMap<String, Object> aPref = new HashMap<>();
            // These locals act as lookup keys and second arguments for the PdvConfGlobalRN calls
            // below. Read each one by where it is used, not by its name. For example, vComecar is
            // the key for prLimpaPedido and vLimpaPedido is the key for prExibirDataEmissao.
            String vNenhum = "";
            String vAposFechar = XorStringDecoderB.decode("");
            String vComecar = XorStringDecoderB.decode("");
            String vResumido = XorStringDecoderB.decode("");
            String vDetalhado = XorStringDecoderB.decode("");
            String vLimpaPedido = XorStringDecoderB.decode("");
            String vLimpaFecha = XorStringDecoderB.decode("");
            String vNaoLimpa = XorStringDecoderB.decode("");
            String vExibirAposAbertura = "";
            String vExibirNaImpressao = XorStringDecoderB.decode("");
            String vExibirDataEmissao = XorStringDecoderB.decode("");
            String vExibirPrecoUnitario = XorStringDecoderB.decode("");
            String vExibirTotal = XorStringDecoderB.decode("");
            String vSolicitarAutenticacao = XorStringDecoderB.decode("");
            String vAutorizarCancelarPedido = XorStringDecoderB.decode("");
            String vConfigurarImpressoes = XorStringDecoderB.decode("");
            String vExportarAposGerar = XorStringDecoderB.decode("");
            String vExportarAposFechar = XorStringDecoderB.decode("");

            // Licences are loaded before the property values, and both happen before the first
            // lookup.
            LicencaManager.getInstance().carregarLicencas();
            PropriedadeRN.getInstance().carregaValores(sessao);

            // This lookup passes the branch id from the session rather than the session itself,
            // unlike the getString calls below.
            int preferenciaPedidoRapidoManutencao = PdvConfGlobalRN.getInstance().getInt("", 30, sessao.getIdFilial());
            aPref.put(XorStringDecoderB.decode(""), preferenciaPedidoRapidoManutencao);

            // Properties 1000054 and 1000055 are read as ints from the session's branch and stored
            // unchanged.
            int prComprovante = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 1000054);
            aPref.put(XorStringDecoderB.decode(""), prComprovante);

            String prLimpaPedido = PdvConfGlobalRN.getInstance().getString(vComecar, vNenhum, sessao);
            // The configured text is parsed with Integer.valueOf. Text such as "2" is stored as
            // the Integer 2, while non-numeric text throws NumberFormatException, which the catch
            // does not handle.
            aPref.put(XorStringDecoderB.decode(""), Integer.valueOf(prLimpaPedido));

            String prLimpaFecha = PdvConfGlobalRN.getInstance().getString("", vNenhum, sessao);
            // Only the outcome of comparing the text is stored, not the text itself. Many entries
            // below follow this pattern.
            aPref.put(XorStringDecoderB.decode(""), prLimpaFecha.equals(""));

            int prFiltroGarcom = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 1000055);
            aPref.put(XorStringDecoderB.decode(""), prFiltroGarcom);

            String prFiltroGarcomPdv = PdvConfGlobalRN.getInstance().getString(vResumido, vNenhum, sessao);
            // Parsed the same way as prLimpaPedido, with the same NumberFormatException if the
            // text is not numeric.
            aPref.put(XorStringDecoderB.decode(""), Integer.valueOf(prFiltroGarcomPdv));

            String modoIdentificacao = PdvConfGlobalRN.getInstance().getString("", ModoIdentificacaoGarcomGourmet.NAO_IDENTIFICAR.getId(), sessao);
            // The configured id is mapped to ModoIdentificacaoGarcomGourmet through
            // EnumUtils.getPorId, and the call passes NAO_IDENTIFICAR's id as the second argument
            // of getString.
            ModoIdentificacaoGarcomGourmet prModoIdentificacaoGarcomGourmet = EnumUtils.getPorId(ModoIdentificacaoGarcomGourmet.class, modoIdentificacao);
            // The two flags cannot both be true. NA_ABERTURA sets only the first and POR_ITEM only
            // the second. Any other mode, including NAO_IDENTIFICAR or a null result, leaves both
            // false, and == is safe with null.
            boolean identificarAberturaPedido = prModoIdentificacaoGarcomGourmet == ModoIdentificacaoGarcomGourmet.NA_ABERTURA;
            boolean identificarPorItem = prModoIdentificacaoGarcomGourmet == ModoIdentificacaoGarcomGourmet.POR_ITEM;

            aPref.put(XorStringDecoderB.decode(""), identificarAberturaPedido);
            aPref.put(XorStringDecoderB.decode(""), identificarPorItem);

            boolean preferenciaManterPedidosSincronizados = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 617);
            aPref.put(XorStringDecoderB.decode(""), preferenciaManterPedidosSincronizados);

            boolean preferenciaFiltrarTipoDeSeparacaoDosItens = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 666);
            aPref.put(XorStringDecoderB.decode(""), preferenciaFiltrarTipoDeSeparacaoDosItens);

            boolean preferenciaResumoIdEmpresaNoComanda = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 806);
            aPref.put(XorStringDecoderB.decode(""), preferenciaResumoIdEmpresaNoComanda);

            // Stored as raw text, so the client receives the configured value as it is.
            String prTipoImpressao = PdvConfGlobalRN.getInstance().getString(vDetalhado, vAposFechar, sessao);
            aPref.put(XorStringDecoderB.decode(""), prTipoImpressao);

            boolean preferenciaInformarNomeClienteFechamentoComVinculoPedidoPreferencial = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 667);
            aPref.put(XorStringDecoderB.decode(""), preferenciaInformarNomeClienteFechamentoComVinculoPedidoPreferencial);

            String prTipoImpressaoDetalhado = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decode(""), vNenhum, sessao);
            aPref.put(XorStringDecoderB.decode(""), prTipoImpressaoDetalhado);

            String prLimpaImpressao = PdvConfGlobalRN.getInstance().getString(vExibirAposAbertura, vNenhum, sessao);
            aPref.put(XorStringDecoderB.decode(""), prLimpaImpressao.equals(""));

            // Three lookups are made first and then stored in the same order, each as an equality
            // boolean.
            String prExibirDataEmissao = PdvConfGlobalRN.getInstance().getString(vLimpaPedido, "", sessao);
            String prExibirPrecoUnitario = PdvConfGlobalRN.getInstance().getString(vLimpaFecha, "", sessao);
            String prExibirTotal = PdvConfGlobalRN.getInstance().getString(vNaoLimpa, "", sessao);
            aPref.put(XorStringDecoderB.decode(""), prExibirDataEmissao.equals(""));
            aPref.put(XorStringDecoderB.decode(""), prExibirPrecoUnitario.equals(""));
            aPref.put(XorStringDecoderB.decode(""), prExibirTotal.equals(""));

            // Property 561 is the only string-typed property read in this class.
            String prPropriedadeTexto = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 561);
            aPref.put(XorStringDecoderB.decode(""), prPropriedadeTexto);

            int prPropriedadeNumero = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 560);
            aPref.put(XorStringDecoderB.decode(""), prPropriedadeNumero);

            boolean preferenciaPermitirFecharPedidoItensAbertos = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 562);
            aPref.put(XorStringDecoderB.decode(""), preferenciaPermitirFecharPedidoItensAbertos);

            // These two lookups pass null as the second argument and store the returned text
            // directly, so the map may hold whatever getString returns, null included.
            aPref.put(XorStringDecoderB.decode(""), PdvConfGlobalRN.getInstance().getString(vExibirNaImpressao, null, sessao));

            aPref.put(XorStringDecoderB.decode(""), PdvConfGlobalRN.getInstance().getString(vExibirDataEmissao, null, sessao));

            // From here to the menu settings, each lookup is reduced to a boolean in the same way
            // as prLimpaFecha.
            String prSolicitarAutenticacao = PdvConfGlobalRN.getInstance().getString(vExibirPrecoUnitario, "", sessao);
            aPref.put(XorStringDecoderB.decode(""), prSolicitarAutenticacao.equals(""));

            String prAutorizarCancelarPedido = PdvConfGlobalRN.getInstance().getString(vExibirTotal, "", sessao);
            aPref.put(XorStringDecoderB.decode(""), prAutorizarCancelarPedido.equals(""));

            String prExportarAposGerar = PdvConfGlobalRN.getInstance().getString(vSolicitarAutenticacao, "", sessao);
            aPref.put(XorStringDecoderB.decode(""), prExportarAposGerar.equals(""));

            String prExportarAposFechar = PdvConfGlobalRN.getInstance().getString(vAutorizarCancelarPedido, "", sessao);
            aPref.put(XorStringDecoderB.decode(""), prExportarAposFechar.equals(""));

            String vConfigImpressao = PdvConfGlobalRN.getInstance().getString(vConfigurarImpressoes, "", sessao);
            aPref.put(XorStringDecoderB.decode(""), vConfigImpressao.equals(""));

            String prMostrarRetropedidos = PdvConfGlobalRN.getInstance().getString(vExportarAposGerar, "", sessao);
            aPref.put(XorStringDecoderB.decode(""), prMostrarRetropedidos.equals(""));

            String prMostrarContadorMesas = PdvConfGlobalRN.getInstance().getString(vExportarAposFechar, "", sessao);
            aPref.put(XorStringDecoderB.decode(""), prMostrarContadorMesas.equals(""));

            // Five lookups are made together. The first four are stored as raw text, and only the
            // fifth is reduced to a boolean at the last put.
            String prModoVisualizacaoMenuBalcao = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decode(""), vNenhum, sessao);
            String prMesaInicial = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decode(""), "", sessao);
            String prNumeroMaximoGarcons = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), sessao);
            String prFiltroConsumo = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decode(""), "", sessao);
            String prFiltroPrevenda = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decode(""), vNenhum, sessao);
            aPref.put(XorStringDecoderB.decode(""), prModoVisualizacaoMenuBalcao);
            aPref.put(XorStringDecoderB.decode(""), prMesaInicial);
            aPref.put(XorStringDecoderB.decode(""), prNumeroMaximoGarcons);
            aPref.put(XorStringDecoderB.decode(""), prFiltroConsumo);
            // The literal is placed first in equals, so a null prFiltroPrevenda gives false
            // instead of throwing.
            aPref.put(XorStringDecoderB.decode(""), "".equals(prFiltroPrevenda));

            return aPref;
        } catch (UnicoMensagemUsuarioException umue) {
            // Any UnicoMensagemUsuarioException, including one from the licence or value loading
            // at the start, leads to null.
            return null;
        }
    }

    /**
     * Builds a smaller mobile PDV map for the user's own working branch, covering pricing, stock,
     * sales and credit settings plus permissions. Some settings come from other property ids than
     * in getPreferenciaMap: the negative-stock enum comes from 75 instead of 1006, and the
     * editable-items flag from 479 instead of 90. Unlike the other user methods, it never loads
     * property values itself, so it reads whatever is already loaded. Returns null on
     * UnicoMensagemUsuarioException.
     */
    public HashMap<String, Object> getPreferenciaPDVMobileMap(Usuario usuarioLogado) {
        try {
            Sessao sessao = Contexto.getInstance().getSessao();
            // The branch comes from the user's idFilialTrabalho, falling back to the Contexto
            // branch when FilialRN finds none, so every later lookup has a non-null branch.
            Filial filialTrabalhoUsuario = FilialRN.getInstance().buscarPorId(usuarioLogado.getIdFilialTrabalho());
            if (filialTrabalhoUsuario == null) {
                filialTrabalhoUsuario = Contexto.getInstance().getFilial();
            }
            HashMap<String, Object> aPref = new HashMap<>();
            // PDV settings here are looked up by branch id instead of by session, so they follow
            // the user's working branch.
            String preferenciaPDVInicial = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decode(""), "", filialTrabalhoUsuario.getId());
            String loginPessoalizado = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decode(""), "", filialTrabalhoUsuario.getId());
            boolean preco = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);
            boolean gestaoItem = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 829);
            aPref.put(XorStringDecoderB.decode(""), "".equals(loginPessoalizado));
            aPref.put(XorStringDecoderB.decode(""), "".equals(preferenciaPDVInicial));
            // Same rule as in getPreferenciaMap, with property 829 read from the user's working
            // branch.
            boolean permitePrecoPorFilial = (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL) && !preco) || (preco && gestaoItem);
            aPref.put(XorStringDecoderB.decode(""), permitePrecoPorFilial);

            boolean produtoEmpresa = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA);
            aPref.put(XorStringDecoderB.decode(""), produtoEmpresa);
            // preferencia: promocoes
            boolean pautaPrecos = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM);
            aPref.put(XorStringDecoderB.decode(""), pautaPrecos);
            boolean promocaoporDiaSemana = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_POR_DIAS_SEMANA);
            aPref.put(XorStringDecoderB.decode(""), promocaoporDiaSemana);

            boolean preencheItemIpiNulo = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 37);
            aPref.put(XorStringDecoderB.decode(""), preencheItemIpiNulo);
            // Always false, as in getPreferenciaMap.
            boolean usaKitImpl = false;
            aPref.put(XorStringDecoderB.decode(""), usaKitImpl);
            boolean permitidoZerarEstoque = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 401);
            aPref.put(XorStringDecoderB.decode(""), permitidoZerarEstoque);
            boolean valorPropriedade799 = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 799);
            aPref.put(XorStringDecoderB.decode(""), valorPropriedade799);
            // Property 75 is read and cast to TipoConfiguracaoEstoqueNegativo; a value of another
            // type raises ClassCastException.
            TipoConfiguracaoEstoqueNegativo tipoEstoqueNegativo = (TipoConfiguracaoEstoqueNegativo) PropriedadeRN.getInstance().getPropriedadeEnum(filialTrabalhoUsuario, 75);
            aPref.put(XorStringDecoderB.decode(""), tipoEstoqueNegativo);
            // pegando as preferencias
            PreferenciaUsuario preferenciaUsuario = PreferenciaUsuarioRN.getInstance().buscarPorIdUsuario(sessao, usuarioLogado.getId());
            // Only two of the user's preference flags are sent here, the price and gift ones. A
            // null record would throw NullPointerException, which is not caught.
            aPref.put(XorStringDecoderB.decode(""), preferenciaUsuario.isPermiteAlterarPreco());
            aPref.put(XorStringDecoderB.decode(""), preferenciaUsuario.isPermiteDarBrindes());
            // Preferencias globais
            int permiteIdentificarUltimoItem = PropriedadeRN.getInstance().getPropriedadeInt(filialTrabalhoUsuario, 500);
            aPref.put(XorStringDecoderB.decode(""), permiteIdentificarUltimoItem);

            boolean identificaCoordenadasGPS = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 149);
            aPref.put(XorStringDecoderB.decode(""), identificaCoordenadasGPS);

            boolean preencheItemUltimoVendido = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 260);
            aPref.put(XorStringDecoderB.decode(""), preencheItemUltimoVendido);

            // Unlike getPreferenciaMap, property 315 here is read from the user's working branch
            // rather than from the Contexto branch.
            int tipoVendas = PropriedadeRN.getInstance().getPropriedadeInt(filialTrabalhoUsuario, 315);
            aPref.put(XorStringDecoderB.decode(""), tipoVendas);

            boolean tabelaPrecoFilial = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 570);
            aPref.put(XorStringDecoderB.decode(""), tabelaPrecoFilial);

            boolean condicaoPagamentoDAV = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 571);
            aPref.put(XorStringDecoderB.decode(""), condicaoPagamentoDAV);

            boolean representanteDAV = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 572);
            aPref.put(XorStringDecoderB.decode(""), representanteDAV);

            boolean financeiroDetalhado = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_DETALHADO_PEDIDO);
            aPref.put(XorStringDecoderB.decode(""), financeiroDetalhado);

            boolean tabelaPrecoFilialPedido = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 194);
            aPref.put(XorStringDecoderB.decode(""), tabelaPrecoFilialPedido);

            boolean condicaoPagamentoPedido = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 398);
            aPref.put(XorStringDecoderB.decode(""), condicaoPagamentoPedido);

            // Boxed to Integer before the put, as in getPreferenciaMap.
            Integer tipoPDV = PropriedadeRN.getInstance().getPropriedadeInt(filialTrabalhoUsuario, 35);
            aPref.put(XorStringDecoderB.decode(""), tipoPDV);

            boolean itensEditaveisPedido = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 479);
            aPref.put(XorStringDecoderB.decode(""), itensEditaveisPedido);
            //Parâmetros - Clientes
            boolean limiteCredito = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO);
            aPref.put(XorStringDecoderB.decode(""), limiteCredito);
            boolean limiteCreditoForma = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO);
            aPref.put(XorStringDecoderB.decode(""), limiteCreditoForma);
            // Property 630 is stored as a raw int next to the two credit-limit feature flags.
            int alertaLimiteCreditoForma = PropriedadeRN.getInstance().getPropriedadeInt(filialTrabalhoUsuario, 630);
            aPref.put(XorStringDecoderB.decode(""), alertaLimiteCreditoForma);
            // The three checkin flags are all read before any of them is stored, and are then put
            // in the same order.
            boolean checkinSolicitarTodosDados = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 607);
            boolean checkinApenasModeloEspecie = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 605);
            boolean checkinSolicitarApenasNroNota = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 606);
            aPref.put(XorStringDecoderB.decode(""), checkinSolicitarTodosDados);
            aPref.put(XorStringDecoderB.decode(""), checkinApenasModeloEspecie);
            aPref.put(XorStringDecoderB.decode(""), checkinSolicitarApenasNroNota);
            // Stored as the raw configured text, not as a boolean.
            String preferenciaFiltroItemEstoqueZero = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decode(""), "", filialTrabalhoUsuario.getId());
            aPref.put(XorStringDecoderB.decode(""), preferenciaFiltroItemEstoqueZero);
            // Property 90 is stored here under a local named for the sales representative, while
            // in getPreferenciaMap it is read as itensEditaveisPedido.
            boolean preencherRepresentantenoPedido = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 90);
            aPref.put(XorStringDecoderB.decode(""), preencherRepresentantenoPedido);
            boolean permiteVendaPorUnidadeNaoBasica = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 706);
            aPref.put(XorStringDecoderB.decode(""), permiteVendaPorUnidadeNaoBasica);
            boolean propriedadeLinkComposicaoCompraVenderAtiva = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 954);
            aPref.put(XorStringDecoderB.decode(""), propriedadeLinkComposicaoCompraVenderAtiva);
            boolean propriedadeMonitorPreferenciaUsuarioLiberado = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 707);
            aPref.put(XorStringDecoderB.decode(""), propriedadeMonitorPreferenciaUsuarioLiberado);
            boolean valorPropriedade714 = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 714);
            aPref.put(XorStringDecoderB.decode(""), valorPropriedade714);
            // The enum is stored as the object itself, not as text, and no blocking flag is
            // derived from it, so a null value is simply stored as null.
            ComportamentoClienteAtrasoVendas comportamentoClienteAtrasoVendas = (ComportamentoClienteAtrasoVendas) PropriedadeRN.getInstance().getPropriedadeEnum(filialTrabalhoUsuario, 817);
            aPref.put(XorStringDecoderB.decode(""), comportamentoClienteAtrasoVendas);
            boolean incluirItemMobile = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 584);
            aPref.put(XorStringDecoderB.decode(""), incluirItemMobile);
            boolean usarItensPromocoesEscolhidosMobile = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 716);
            aPref.put(XorStringDecoderB.decode(""), usarItensPromocoesEscolhidosMobile);
            boolean infoCompraUltima = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 800);
            aPref.put(XorStringDecoderB.decode(""), infoCompraUltima);

            // Property 720 is stored as a raw int, the same value getPreferenciaMap puts inline.
            int prazoLimiteBonificacao = PropriedadeRN.getInstance().getPropriedadeInt(filialTrabalhoUsuario, 720);
            aPref.put(XorStringDecoderB.decode(""), prazoLimiteBonificacao);

            boolean subtotalPedidoAnterior = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 778);
            aPref.put(XorStringDecoderB.decode(""), subtotalPedidoAnterior);
            
            boolean validarItemExistente = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 722);
            aPref.put(XorStringDecoderB.decode(""), validarItemExistente);

            boolean permiteIncluirItemsForaPlanilha = PropriedadeRN.getInstance().getPropriedadeBoolean(filialTrabalhoUsuario, 659);
            aPref.put(XorStringDecoderB.decode(""), permiteIncluirItemsForaPlanilha);
            
            boolean pautaCadastro = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO);
            aPref.put(XorStringDecoderB.decode(""), pautaCadastro);

            // The profile's permission flags are added to this map as in getPreferenciaMap, using
            // the profile of usuarioLogado, and the same map is returned.
            return getPermissoes(aPref, usuarioLogado.getIdPerfil());
        } catch (UnicoMensagemUsuarioException umue) {
            // As in the other map methods, the failure is turned into a null result instead of a
            // partly filled map.
            return null;
        }
    }

}
