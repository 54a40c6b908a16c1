package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.climba;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Marca;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.categoria.CategoriaEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.categoria.RetornoCategoriaEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.marca.MarcaEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.marca.RetornoMarcaEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;

import com.google.api.client.util.ArrayMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.jsoup.Connection;

public class ProcessarEcommerceClimba extends AbstractProcessarEcommerce {

    private final Map<String, MarcaEcommerceClimba> mapMarca = new ArrayMap<>();

    private String getIdMarca(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Long codigo) throws UnicoMensagemUsuarioException {
        String idMarca = null;
        if (!Util.longNullOuZero(codigo)) {
            AssociacaoEcommerce associacaoEcommerce = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorIdDeTipoAssociacao(codigo, TipoAssociacaoEcommerce.MARCA, configuracaoEcommerce.getId());
            if (associacaoEcommerce != null) {
                return associacaoEcommerce.getIdPara();
            } else {
               Marca marca = MarcaRN.getInstance().buscarPorId(codigo);
                idMarca = getIdMarcaEcommerce(sessao, configuracaoEcommerce, marca,true);
                if (!Util.stringNullOrEmpty(idMarca)) {
                    cadastraAssociacao(sessao, configuracaoEcommerce,TipoAssociacaoEcommerce.MARCA,marca.getId(),idMarca);
                }
            }
        }
        return idMarca;
    }


    private final Map<String, CategoriaEcommerceClimba> mapCategoriaPai = new ArrayMap<>();

    private String getIdMarcaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Marca marca,  boolean cria) throws UnicoMensagemUsuarioException {
        if (Util.mapNullOrEmpty(mapMarca)) {
        	buscarMarcaEcommerce(sessao, configuracaoEcommerce);
        }

        MarcaEcommerceClimba marcaEcommerce = this.mapMarca.get(marca.getDescricao().trim().toUpperCase());

        String idMarca = "";

        if (marcaEcommerce != null) {
            idMarca = marcaEcommerce.getId();
        }else if(cria){
        	enviaMarcaEcommerce(sessao, configuracaoEcommerce, marca);
            idMarca = getIdMarcaEcommerce(sessao, configuracaoEcommerce, marca,false);
        }


        return idMarca;
    }
    
    private void buscarMarcaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce)
            throws UnicoMensagemUsuarioException {

        Map<String, Object> params = new ArrayMap<String, Object>();
        params.put("", 50);
        
        int pagina = 1;
        while(true) {
            params.put("", pagina++);
            RespostaTransacaoEcommerce retorno = this.enviar(sessao, configuracaoEcommerce.getId(), GET_MARCAS, params, null);

            if (retorno == null || !StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
                break;
            }

            RetornoMarcaEcommerceClimba marcas = JSONUtil.getObject(retorno.getRetorno(),RetornoMarcaEcommerceClimba.class);

            if (marcas == null) {
                break;
            }
            if(Util.listNullOrEmpty(marcas.getData())){
            	break;
            } 
            for(MarcaEcommerceClimba temp:marcas.getData()) {
            	mapMarca.put(temp.getNome().trim().toUpperCase(), temp);
            }             
        }
    	

    }
    
    ServicoEcommerce POST_MARCA = new ServicoEcommerce(unnamed.XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_MARCA);
    
    private void enviaMarcaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Marca marca)
            throws UnicoMensagemUsuarioException {
    	
    	MarcaEcommerceClimba produto = new MarcaEcommerceClimba();
    	produto.setId(getIdMarca(marca));    	
    	produto.setNome(marca.getDescricao());
    	produto.setDescricao(marca.getDescricao()); 

    	RespostaTransacaoEcommerce retorno = enviar(sessao, configuracaoEcommerce.getId(), POST_MARCA, null, produto);

        if (retorno != null && StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
        	MarcaEcommerceClimba marcaEcommerce = JSONUtil.getObject(retorno.getRetorno(), MarcaEcommerceClimba.class); 
        	this.mapMarca.put(marcaEcommerce.getNome().trim().toUpperCase(), marcaEcommerce);
            
        } else {
            String mensagemErro = "";
            if(retorno != null && retorno.getRetorno() != null) {
                mensagemErro = retorno.getRetorno().toString();
            }
            throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
                    .insert(0, unnamed.XorStringDecoderB.decryptWithFixedKey(""))
                    .append(marca.getDescricao())
                    .append(unnamed.XorStringDecoderB.decryptWithFixedKey(""))
                    .append(mensagemErro)
                    .toString());
        }
    }
    
    // Próximo id numérico após o maior já existente; senão usa o id da marca
    private String getIdMarca(Marca marca) {
    	String idMarca = String.valueOf(marca.getId());
 
        if (!Util.mapNullOrEmpty(mapMarca)) {
			Integer maxCodigoAuxiliar = mapMarca.values().stream()
					.filter(marcaEcommerce -> !Util.stringNullOrEmpty(marcaEcommerce.getId())
							&& Util.isInteger(marcaEcommerce.getId()))
					.max(Comparator.comparingInt(marcaEcommerce -> Integer.parseInt(marcaEcommerce.getId())))
					.map(marcaEcommerce -> Integer.parseInt(marcaEcommerce.getId())).orElse(null);

			if (!Util.intNullOuZero(maxCodigoAuxiliar)) {
				idMarca = String.valueOf(maxCodigoAuxiliar +1);
			}

		}
               

        return idMarca;
    }

    ServicoEcommerce POST_CATEGORIA = new ServicoEcommerce(unnamed.XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);

    private String getIdCategoria(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, GrupoShop grupo) throws UnicoMensagemUsuarioException {
		String codigoGrupo = null;
		if (grupo != null) {

			AssociacaoEcommerce associacao = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorIdDeTipoAssociacao(grupo.getId(), TipoAssociacaoEcommerce.CATEGORIA, configuracaoEcommerce.getId());

			if (associacao != null) {
				return associacao.getIdPara();

			} else {
				codigoGrupo = getIdCategoriaEcommerce(sessao, configuracaoEcommerce, grupo, true);

				if (!Util.stringNullOrEmpty(codigoGrupo)) {
					cadastraAssociacao(sessao, configuracaoEcommerce, TipoAssociacaoEcommerce.CATEGORIA, grupo.getId(), codigoGrupo);
				}

			}
		}

        return codigoGrupo;
    }

    private void buscarCategoriaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {
        int pagina = 1;
        Map<String, Object> params = new ArrayMap<String, Object>();
        params.put("", 50);

		List<CategoriaEcommerceClimba> categorias = new ArrayList<CategoriaEcommerceClimba>();
		while (true) {
			params.put("", pagina++);
			RespostaTransacaoEcommerce retorno = this.enviar(sessao, configuracaoEcommerce.getId(), GET_CATEGORIA, params, null);

			if (retorno == null || !StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
				break;
			}
			RetornoCategoriaEcommerceClimba objetoRetorno = JSONUtil.getObject(retorno.getRetorno(), RetornoCategoriaEcommerceClimba.class);

			if (objetoRetorno == null) {
				break;
			}

			if (Util.listNullOrEmpty(objetoRetorno.getData())) {
				break;
			}
			for (CategoriaEcommerceClimba temp : objetoRetorno.getData()) {
				categorias.add(temp);
			}

			if (Util.stringNullOrEmpty(objetoRetorno.getNextPageUrl())) {
				break;
			}
		}

		if (Util.listNullOrEmpty(categorias)) {
			return;
		}

		for (CategoriaEcommerceClimba categoriaAux : categorias.stream().filter(categoria -> Util.stringNullOrEmpty(categoria.getIdPai())).collect(Collectors.toList())) {
			CategoriaEcommerceClimba categoriaPai = new CategoriaEcommerceClimba();
			categoriaPai.setId(categoriaAux.getId());
			categoriaPai.setNome(categoriaAux.getNome());
			categoriaPai.setDescricao(categoriaAux.getDescricao());
			categoriaPai.setIdPai(categoriaAux.getIdPai());

			List<CategoriaEcommerceClimba> categoriaFilhos = buscarFilhosCategoria(categoriaPai, categorias);	
			
			categoriaPai.setFilhos(categoriaFilhos);
			mapCategoriaPai.put(getNomeComparar(categoriaPai.getNome()), categoriaPai);
		}

    }

	private List<CategoriaEcommerceClimba> buscarFilhosCategoria(CategoriaEcommerceClimba categoriaPai, List<CategoriaEcommerceClimba> categorias) {
		List<CategoriaEcommerceClimba> categoriasFilhos = categorias.stream().filter(categoria -> !Util.stringNullOrEmpty(categoria.getIdPai()) && categoria.getIdPai().equalsIgnoreCase(categoriaPai.getId())).collect(Collectors.toList());
		List<CategoriaEcommerceClimba> cats = new ArrayList<CategoriaEcommerceClimba>();

		if (!Util.listNullOrEmpty(categoriasFilhos)) {
			for (CategoriaEcommerceClimba categoriaAux : categoriasFilhos) {
				CategoriaEcommerceClimba categoriaPaiFilho = new CategoriaEcommerceClimba();
				categoriaPaiFilho.setId(categoriaAux.getId());
				categoriaPaiFilho.setIdPai(categoriaAux.getIdPai());
				categoriaPaiFilho.setNome(categoriaAux.getNome());
				categoriaPaiFilho.setDescricao(categoriaAux.getDescricao());

				List<CategoriaEcommerceClimba> subList = buscarFilhosCategoria(categoriaPaiFilho, categorias);
				categoriaPaiFilho.setFilhos(subList);
				cats.add(categoriaPaiFilho);
			}

		}

		return cats;
	}

	private void montaCategoriaPaiFilho(CategoriaEcommerceClimba categoriaPai, CategoriaEcommerceClimba categoriaFilhoRef) {

		if (categoriaFilhoRef != null && Util.stringNullOrEmpty(categoriaFilhoRef.getIdPai())) {
			mapCategoriaPai.put(categoriaFilhoRef.getNome(), categoriaFilhoRef);
			return;
		}
		if (categoriaPai != null) {
			categoriaPai.getFilhos().add(categoriaFilhoRef);
		}
	}

	private String getIdCategoriaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, GrupoShop grupo, boolean cria) throws UnicoMensagemUsuarioException {
		if (Util.mapNullOrEmpty(mapCategoriaPai)) {
			buscarCategoriaEcommerce(sessao, configuracaoEcommerce);
		}

		String idCategoria = null;
		String nomeCategoriaRaiz = Util.listNullOrEmpty(grupo.getEstruturaGrupo()) ? grupo.getNome() : grupo.getEstruturaGrupo().get(0).getNome();

		CategoriaEcommerceClimba categoriaRaiz = mapCategoriaPai.get(getNomeComparar(nomeCategoriaRaiz));

		if (categoriaRaiz != null) {
			List<GrupoShop> outrosGrupos = grupo.getEstruturaGrupo().stream().filter(item -> !item.getCodigo().equalsIgnoreCase(grupo.getCodigo())).collect(Collectors.toList());

			if (!Util.listNullOrEmpty(grupo.getEstruturaGrupo()) && !Util.listNullOrEmpty(outrosGrupos)) {
				idCategoria = consisteCategoriaSistemaClimba(sessao, configuracaoEcommerce, grupo, categoriaRaiz);
			} else {
				idCategoria = categoriaRaiz.getId();
			}
		} else if (cria) {
			// Envia toda a estrutura do grupo, encadeando cada nível ao anterior
			CategoriaEcommerceClimba categoriaAnterior = null;
			for (GrupoShop grupoItem : grupo.getEstruturaGrupo()) {
				CategoriaEcommerceClimba categoriaEnviada = enviaCategoriaEcommerce(sessao, configuracaoEcommerce, grupoItem, categoriaAnterior);
				montaCategoriaPaiFilho(categoriaAnterior, categoriaEnviada);
				categoriaAnterior = categoriaEnviada;
			}

			if (categoriaAnterior != null) {
				idCategoria = categoriaAnterior.getId();
			}
		}

		return idCategoria;
	}

	private CategoriaEcommerceClimba enviaCategoriaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, GrupoShop grupo, CategoriaEcommerceClimba categoriaPai) throws UnicoMensagemUsuarioException {

		if (grupo == null || Util.stringNullOrEmpty(grupo.getNome())) {
			return null;
		}

		String codigoPai = "";

		if (categoriaPai != null) {
			codigoPai = categoriaPai.getId();
		}

		// A ordem vem do último caractere do código do grupo
		String codigo = grupo.getCodigo().trim();
		String indice = codigo.substring(codigo.length() - 1);

		CategoriaEcommerceClimba categoria = new CategoriaEcommerceClimba();
		categoria.setId(getIdCategoriaClimba(configuracaoEcommerce));
		categoria.setIdPai(codigoPai);
		categoria.setNome(grupo.getNome());
		categoria.setOrdem(!Util.stringNullOrEmpty(indice) ? Long.parseLong(indice) : 0L);

		RespostaTransacaoEcommerce retorno = enviar(sessao, configuracaoEcommerce.getId(), POST_CATEGORIA, null, categoria);

		if (retorno != null && StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
			categoria = JSONUtil.getObject(retorno.getRetorno(), CategoriaEcommerceClimba.class);
			atualizarCodigoCategoriaNaAssciacao(sessao, configuracaoEcommerce, categoria.getId());

			return categoria;
		}
		else {
			String erro = trataRejeicaoRetorno(retorno);
			throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, unnamed.XorStringDecoderB.decryptWithFixedKey(""))
					.append(grupo.getNome())
					.append(unnamed.XorStringDecoderB.decryptWithFixedKey(""))
					.append(erro)
					.toString());
		}

	}
}
