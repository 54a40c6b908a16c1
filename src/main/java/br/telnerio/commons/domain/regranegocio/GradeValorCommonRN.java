/*
 * Business rules for the values of a grade and their link to product variations (Variacao).
 * alteraValores is the main path. It reloads the stored values and first updates, through
 * atualizaGrade, the changed values that variations already use. It then inserts new values at
 * free order positions, updates the other changed ones, and deletes stored values missing from the
 * submitted list, dealing with their variations first. carregaDados loads a grade's values and
 * marks them inactive or selected from variation data. Lookups go through GradeValorCommonDAO and
 * VariacaoCommonRN.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.GradeValorCommonDAO;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class GradeValorCommonRN extends AbstractRegraNegocio<GradeValor, GradeValorCommonDAO>
{

	public GradeValorCommonRN()
	{
		super(new GradeValorCommonDAO());
	}

	public GradeValorCommonRN(GradeValorCommonDAO dao)
	{
		super(dao);
	}

	public List<GradeValor> buscaPorIdGrade(Long idGrade)
	{
		// A null or zero id yields null, not an empty list, and the carregaDados overloads test
		// for that null.
		List<GradeValor> lista = null;

		if (!Util.longNullOuZero(idGrade))
		{
			lista = getDao().buscaPorIdGrade(idGrade);
		}

		return lista;
	}

	public List<GradeValor> buscaPorIds(List<Long> idsProdutoGrade)
	{
		return getDao().buscaPorIds(idsProdutoGrade);
	}

	public GradeValor buscarPorIdGradeValor(Long idGrade, String nomeGradeValor)
	{
		return getDao().buscarPorIdGradeValor(idGrade, nomeGradeValor);
	}

	public void incluirValores(Sessao sessao, Long idGrade, List<GradeValor> valores) throws UnicoMensagemUsuarioException
	{
		// Orders follow the list's sequence starting at 1, and each value object is changed in
		// place. The id returned by incluir is not written back.
		int ordemPosicao = 1;
		for (GradeValor valor : valores)
		{
			valor.setIdGrade(idGrade);
			valor.setOrdem(ordemPosicao++);

			incluir(valor, sessao);
		}
	}

	public void alteraValores(Sessao sessao, Long idGrade, List<GradeValor> novosValores, boolean trocaVariacao) throws UnicoMensagemUsuarioException
	{
		Long idNovo;
		List<GradeValor> gradesAtuais = buscaPorIdGrade(idGrade);

		List<GradeValor> valoresUtilizados = getGradesUtilizadas(idGrade);
		// Values already saved by atualizaGrade are kept here so the modified filter below skips
		// them and they are not altered twice.
		List<GradeValor> gradesMescladas = atualizaGrade(sessao, valoresUtilizados, novosValores, gradesAtuais);

		List<GradeValor> novos = novosValores.stream().filter(g -> Util.longNullOuZero(g.getId())).collect(Collectors.toList());
		// contains relies on GradeValor.equals, so an existing value counts as modified only when
		// it equals no stored value and was not handled by atualizaGrade.
		List<GradeValor> modificados = novosValores.stream().filter(g -> !gradesMescladas.contains(g) && !Util.longNullOuZero(g.getId()) && !gradesAtuais.contains(g)).collect(Collectors.toList());
		List<Integer> ordemPosicao;
		Integer ordem = 1;
		if (!Util.listNullOrEmpty(novos))
		{
			// Collects the orders already taken by used, modified and unchanged stored values, so
			// new values only fill free positions.
			List<GradeValor> gradesComValorEModificado = new ArrayList<>(valoresUtilizados);
			gradesComValorEModificado.addAll(modificados);
			gradesComValorEModificado.addAll(novosValores.stream().filter(g -> !Util.longNullOuZero(g.getId()) && !modificados.contains(g) && gradesAtuais.contains(g) && !valoresUtilizados.contains(g)).collect(Collectors.toList()));
			ordemPosicao = getOrdemUtilizadas(gradesComValorEModificado);
			for (GradeValor grade : novos)
			{
				grade.setIdGrade(idGrade);
				// getOrdem skips taken positions. With taken [1,2,4], the first new value gets 3;
				// ordem then becomes 4, which is taken, so the next gets 5.
				grade.setOrdem(ordem = getOrdem(ordem, ordemPosicao));
				idNovo = incluir(grade, sessao);
				ordem++;
				// The generated id is written back so the deletion loop below can move variations
				// onto this value.
				grade.setId(idNovo);
			}
		}

		for (GradeValor gradeValor : modificados)
		{
			List<Variacao> variacoes;
			// Variations of a modified value take its text as their description and are sellable
			// only while it is active. They are saved with operation 1 before the value itself.
			if (!Util.listNullOrEmpty(variacoes = VariacaoCommonRN.getInstance().buscaPorIdGradeValor(gradeValor.getId())))
			{
				variacoes.forEach(v ->
						          {
									v.setDescricao(gradeValor.getValor());
									v.setPermiteVender(!gradeValor.isInativo());
								  });
				VariacaoCommonRN.getInstance().gravarLista(1, variacoes, sessao);
			}
			alterar(gradeValor, sessao);
		}

		List<Long> idsGradeEnviados = novosValores.stream().filter(g -> g.getId() != null).map(g -> g.getId()).collect(Collectors.toList());
		// Every stored value whose id was not submitted is deleted below.
		List<GradeValor> valoresExcluidos = gradesAtuais.stream().filter(v -> !idsGradeEnviados.contains(v.getId())).collect(Collectors.toList());
		for (GradeValor g : valoresExcluidos)
		{
			List<Variacao> variacoes;
			if (!Util.listNullOrEmpty(variacoes = VariacaoCommonRN.getInstance().buscaPorIdGradeValor(g.getId())))
			{
				// When true, the variations are passed to gravarLista with operation 2. Otherwise
				// they move to the first new value with the same text, taking its id and order,
				// and stay untouched when there is no match. The value is deleted in both cases.
				if (trocaVariacao)
				{
					VariacaoCommonRN.getInstance().gravarLista(2, variacoes, sessao);
				}
				else
				{
					Optional<GradeValor> gradeValorCommon = novos.stream().filter(f -> f.getValor().equals(g.getValor())).findFirst();
					if (gradeValorCommon.isPresent())
					{
						for (Variacao v : variacoes)
						{
							v.setIdGradeValor(gradeValorCommon.get().getId());
							v.setOrdem(gradeValorCommon.get().getOrdem());
							VariacaoCommonRN.getInstance().alterar(v, sessao);
						}
					}
				}
			}

			excluir(g, sessao);
		}
	}

	/**
	 * Keeps only submitted values whose id is used by variations and which differ, by equals, from
	 * the stored value with that id. It updates their variations and the values themselves, and
	 * returns them, or an empty list when nothing is used.
	 */
	private List<GradeValor> atualizaGrade(Sessao sessao, List<GradeValor> valoresUtilizados, List<GradeValor> novosValores, List<GradeValor> gradesAtuais)
			throws UnicoMensagemUsuarioException
	{
		if (!Util.listNullOrEmpty(valoresUtilizados))
		{
			List<Long> idsGradesValor = valoresUtilizados.stream().map(g -> g.getId()).collect(Collectors.toList());

			valoresUtilizados = novosValores.stream().filter(g -> g.getId() != null && idsGradesValor.contains(g.getId())).collect(Collectors.toList());

			valoresUtilizados = valoresUtilizados.stream().filter(g -> gradesAtuais.stream().filter(f -> g.getId().equals(f.getId()) && !f.equals(g)).findFirst().isPresent()).collect(Collectors.toList());

			if (!Util.listNullOrEmpty(valoresUtilizados))
			{
				// All ids are looked up in one call, then filtered per value below.
				List<Variacao> variacoes = VariacaoCommonRN.getInstance().buscaPorIdGradeValor(valoresUtilizados.stream().map(v -> v.getId()).toArray(Long[]::new));
				List<Variacao> variacoesAtualizar;
				for (GradeValor valor : valoresUtilizados)
				{
					if (!Util.listNullOrEmpty(variacoesAtualizar = variacoes.stream().filter(v -> v.getIdGradeValor().equals(valor.getId())).collect(Collectors.toList())))
					{
						variacoesAtualizar.forEach(var ->
											       {
													var.setDescricao(valor.getValor());
													var.setPermiteVender(!valor.isInativo());
												   });

						VariacaoCommonRN.getInstance().gravarLista(1, variacoesAtualizar, sessao);
					}

					alterar(valor, sessao);
				}
			}
		}
		else
		{
			valoresUtilizados = new ArrayList<>();
		}

		return valoresUtilizados;
	}

	/**
	 * Returns the smallest number at or above ordem that is not in the list.
	 */
	private Integer getOrdem(Integer ordem, List<Integer> ordemPosicao)
	{
		while (ordemPosicao.contains(ordem))
		{
			ordem++;
		}

		return ordem;
	}

	private List<Integer> getOrdemUtilizadas(List<GradeValor> gradesComValorEModificado)
	{
		List<Integer> ordemPosicao = new ArrayList<>();

		for (GradeValor g : gradesComValorEModificado)
		{
			ordemPosicao.add(g.getOrdem());
		}

		return ordemPosicao;
	}

	/**
	 * Returns an empty list when VariacaoCommonRN reports no used ids. alteraValores passes a
	 * grade id here.
	 */
	public List<GradeValor> getGradesUtilizadas(Long idGradeValor)
	{
		List<Long> idsUtilizadas;

		if (Util.listNullOrEmpty(idsUtilizadas = VariacaoCommonRN.getInstance().getIdsGradeValorUtilizadas(idGradeValor)))
		{
			return new ArrayList<>();
		}
		else
		{
			return getDao().buscaPorIds(idsUtilizadas);
		}
	}

	/**
	 * Resolves the value ids recorded for the product and variation type, or an empty list when
	 * there are none.
	 */
	public List<GradeValor> getListaSelecionados(Long idProduto, TipoVariacao tipo)
	{
		List<Long> idsGradeValorTam;

		if (Util.listNullOrEmpty(idsGradeValorTam = VariacaoCommonRN.getInstance().getIdsGradeValor(idProduto, tipo)))
		{
			return new ArrayList<>();
		}
		else
		{
			return buscaPorIds(idsGradeValorTam);
		}
	}

	public void excluiByIdGrade(Sessao sessao, Long idGrade)
	{
		getDao().excluiByIdGrade(sessao, idGrade);
	}

	public UnicoComboboxControler getCombo(Long idGrade)
	{
		return new UnicoComboboxControler(getDao().getUSelectCombo(idGrade));
	}

	public List<GradeValor> buscaPorIdGrade(Long idGrade, Integer[] valoresIds)
	{
		return getDao().buscaPorIdGrade(idGrade, valoresIds);
	}

	public List<GradeValor> carregaDados(Long idGrade, Long idProduto, TipoVariacao tipo)
	{
		List<GradeValor> lista;

		// Values are only annotated when a product id is given. The result stays null when the
		// grade id is null or zero.
		if ((lista = getInstance().buscaPorIdGrade(idGrade)) != null && idProduto != null)
		{
			atualizaDados(lista, VariacaoCommonRN.getInstance().buscarListaPorIdProdutoTipo(idProduto, tipo), getInstance().getListaSelecionados(idProduto, tipo).stream().map(GradeValor::getId).collect(Collectors.toList()), true);
		}

		return lista;
	}

	public List<GradeValor> carregaDados(Long idGrade, List<Variacao> variacoes)
	{
		List<GradeValor> lista;

		if ((lista = getInstance().buscaPorIdGrade(idGrade)) != null && !Util.listNullOrEmpty(variacoes))
		{
			// Here the selected ids come straight from the given variations, and the list keeps
			// its stored order.
			atualizaDados(lista, variacoes, variacoes.stream().filter(v -> v.getIdGradeValor() != null).map(Variacao::getIdGradeValor).collect(Collectors.toList()), false);
		}

		return lista;
	}

	/**
	 * Marks values inactive or selected from variation data and optionally sorts the list in
	 * place. An empty list is left untouched.
	 */
	private void atualizaDados(List<GradeValor> lista, List<Variacao> variacoes, List<Long> idGradeValor, boolean ordenaPosicao)
	{
		if (!Util.listNullOrEmpty(lista))
		{
			Map<Long, Boolean> tratamentoInativos;

			if (!Util.listNullOrEmpty(variacoes))
			{
				// Per value id, the flags are ORed starting from false. If id 7 has variations
				// with false and true, the result is true, so inativo becomes false; if all are
				// false, inativo becomes true. Values with no variation keep their flag.
				if (!Util.mapNullOrEmpty(tratamentoInativos = variacoes.stream().filter(v -> v.getIdGradeValor() != null).collect(Collectors.groupingBy(Variacao::getIdGradeValor, Collectors.mapping(Variacao::isPermiteVender, Collectors.reducing(false, (p, c) -> p || c))))))
				{
					lista.forEach(f -> {
						Boolean valor;
						if ((valor = tratamentoInativos.get(f.getId())) != null)
						{
							f.setInativo(!valor);
						}
					});
				}
			}

			if (!Util.listNullOrEmpty(idGradeValor))
			{
				// Only sets selecionado to true; values not listed keep whatever flag they had.
				lista.stream().filter(g -> idGradeValor.contains(g.getId())).forEach(g -> g.setSelecionado(true));
			}

			if (ordenaPosicao)
			{
				// Sorts by posicao, then by valor to break ties.
				lista.sort(Comparator.comparing(GradeValor::getPosicao).thenComparing(GradeValor::getValor));
			}
		}
	}

	public static GradeValorCommonRN getInstance()
	{
		return PoolRegraNegocio.getInstance().getRegraNegocio(GradeValorCommonRN.class);
	}

}
